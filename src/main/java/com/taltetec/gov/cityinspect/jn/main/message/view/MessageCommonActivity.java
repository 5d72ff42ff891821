/*
 * Shows message channels as swipeable tabs, one page per channel. initData reads the "from" extra,
 * sets the title from it and requests the channel list for that value. On success, fillData builds
 * one MessageBaseFragment per channel, passing each its channel and the from value, then attaches
 * a pager adapter and the tab bar. tabList and fgList stay null until that response arrives, and
 * the adapter that reads them is created only after both are filled. destroyTasks cancels the
 * request if it is still pending.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageChannelBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:MessageCommonActivity.java
 * Description: 按频道分页展示的消息列表
 */
public class MessageCommonActivity extends CustomActivity implements View.OnClickListener {

	/**
	 * 该类的tag标志
	 */
	public static final String TAG = MessageCommonActivity.class.getName();
	@ViewInject(R.id.tabl_top)
	private TabLayout topTabl;
	@ViewInject(R.id.vp_content)
	private ViewPager contentVp;



	private List<MessageChannelBean> tabList;
	private List<String> titles;
	private ArrayList<Fragment> fgList;
	private int keyFrom;
	private HttpHandler handler;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_administrativeright_list;
	}

	@Override
	protected void initViews() {
		ViewInjectUtils.inject(this);
	}

	@Override
	protected void initViewsListener() {
	}

	@Override
	protected void initData() {
		// The intent must carry extras holding an int "from". A value matching neither case leaves
		// the title unset, but the request below still runs with that value.
		keyFrom = getIntent().getExtras().getInt("from");
		switch (keyFrom){
			case InformationInquiryActivity.VALUE_LIST:
				setBaseTitle(getString(R.string.administrative_power_list));
				break;
			case InformationInquiryActivity.VALUE_LIBS:
				setBaseTitle(getString(R.string.library));
				break;
		}

		initRequst();

	}

	/**
	 * 根据fromkey请求不同参数的接口
	 */
	private void initRequst() {
		showProgressDialog();
		// The handler is kept so that destroyTasks can cancel the request when the screen goes
		// away.
		handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET,
				HttpCustomParam.getMessageTabParam(keyFrom),
				new RequestListener<ResultData<List<MessageChannelBean>>>() {
					@Override
					public void onSuccess(ResponseInfo<ResultData<List<MessageChannelBean>>> responseInfo,
										  Object object) {
						dismissProgressDialog();
						ResultData<List<MessageChannelBean>> resultData = (ResultData<List<MessageChannelBean>>)object;
						// A null result or null data returns before fillData, so the pager never
						// gets an adapter and the screen stays empty. The dialog was dismissed
						// first, so it closes on every outcome.
						if(resultData == null || resultData.getData() == null){
							return;
						}
						LOG.e(TAG, "resultData.getData():"+resultData.getData().toString());
						fillData(resultData.getData());
					}

					@Override
					public void onFailure(HttpException exception, String s) {
						LOG.e(TAG,"s:"+s);
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 填充vp内容
	 * @param list
	 */
	private void fillData(List<MessageChannelBean> list) {
		tabList = list;
		fgList = new ArrayList<>();
		Fragment fragment;
		// Fragments are added in tabList order, so pager position i always shows channel i.
		for(int i=0; i<tabList.size(); i++){
			fragment = new MessageBaseFragment();
			Bundle args = new Bundle();
			args.putSerializable("key_channel",tabList.get(i));
			args.putInt("key_from",keyFrom);
			fragment.setArguments(args);
			fgList.add(fragment);
		}
		//默认预加载所有子VP fragment内容
		contentVp.setOffscreenPageLimit(fgList.size());
		MessageVpAdapter adapter = new MessageVpAdapter(getSupportFragmentManager());
		contentVp.setAdapter(adapter);
		// This runs after setAdapter, so the tabs are built from the adapter's count and
		// getPageTitle.
		topTabl.setupWithViewPager(contentVp);
		// With 3 channels the tabs are fixed and share the width; with 5 or more they scroll.
		if(tabList.size()<5){
			topTabl.setTabMode(TabLayout.MODE_FIXED);
		}else{
			//可滑动
			topTabl.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
	}

	@Override
	protected void destroyTasks() {
		if(handler != null && !handler.isCancelled()){
			handler.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		}
	}


	private class MessageVpAdapter extends FragmentPagerAdapter{

		private MessageVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in fillData for this position rather than a new instance.
			return fgList.get(position);
		}

		@Override
		public int getCount() {
			// Uses tabList's size; fgList was filled from the same list, so both have equal
			// length.
			return tabList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A name longer than 4 characters keeps its first 4 and gains "...", so a 6-character
			// name becomes 7 characters.
			String tab = tabList.get(position).getTypeName();
			//控制长度过长
			if(tab.length()>4){
				tab = tab.substring(0,4)+"...";
			}
			return tab;
		}

	}
}
