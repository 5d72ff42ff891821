/*
 * Shows the details of one reported case and lets the user rate how it was handled with one to
 * four stars. initData reads the case ID, list index, query flag and evaluate flag from the
 * fragment arguments, builds two horizontal image lists and posts the detail request; the scroll
 * view stays hidden until a response with non-null data reaches setView. Tapping a star stores the
 * score in mCurrentScore and recolours the stars; the commit button posts that score and, on
 * success, locks the stars and sets the host activity's result to RESULT_OK with the index. Taps
 * on the address, status and image rows open the map picker, the progress screen and a photo
 * viewer.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomFragment;
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.HandleImageAdapter;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintDetailBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题上报详情.
 */
public class ComplaintDetailFragment extends CustomFragment
		implements View.OnClickListener, HandleImageAdapter.OnItemClickListener {
	/*案卷ID*/
	public static final String KEY_CASEID = "caseId";
	public static final String KEY_COMPLAINTDETAILBEAN = "ComplaintDetailBean";
	/**
	 * 传参，是否按查询方式获取详情*/
	 public static final String KEY_QUERY="query";
	/**
	 * 传参，索引值*/
	public static final String KEY_INDEX = "index";
	/**
	 * 传参，案卷ID*/
	public static final String KEY_MCASEID1 = "mCaseId1";
	/**
	 * 评价*/
	@ViewInject(R.id.ll_evaluate)
	LinearLayout  mRLEvaluate;
	@ViewInject(R.id.sv_all_view)
	ScrollView mSvAllView;
	@ViewInject(R.id.tv_case_code)
	TextView mTvCaseCode;
	@ViewInject(R.id.tv_case_desc)
	TextView mTvCaseDesc;
	@ViewInject(R.id.tv_address_desc)
	TextView mTvAddressDesc;
	@ViewInject(R.id.tv_report_time)
	TextView mTvReportTime;
	@ViewInject(R.id.tv_case_detail_status)
	TextView mTvCaseStatus;
	@ViewInject(R.id.rv_handle_pre_image)
	RecyclerView mRvHandlePreImage;
	@ViewInject(R.id.rv_handle_after_image)
	RecyclerView mRvHandleAfterImage;
	@ViewInject((R.id.ll_pre_image))
	LinearLayout mLlPreImage;
	@ViewInject(R.id.ll_after_image)
	LinearLayout mLlAfteImage;
	@ViewInject(R.id.v_pre_blank)
	View preBlankV;
	@ViewInject(R.id.v_after_blank)
	View afterBlankV;
	@ViewInject(R.id.rl_address)
	RelativeLayout addrassRl;
	@ViewInject(R.id.rl_status)
	RelativeLayout statusRl;
	@ViewInject(R.id.iv_star1)
	ImageView mStar1;
	@ViewInject(R.id.iv_star2)
	ImageView mStar2;
	@ViewInject(R.id.iv_star3)
	ImageView mStar3;
	@ViewInject(R.id.iv_star4)
	ImageView mStar4;
	@ViewInject(R.id.tv_commit)
	TextView mTvCommit;
	@ViewInject(R.id.tv_satisfy)
	TextView satisfyTv;


	private HandleImageAdapter mPreAdapter;
	private HandleImageAdapter mAfterAdapter;
	List<String> listPreImage;
	List<String> listAfterImage;
	private String mCaseId;
	private HttpHandler<ResultData<String>> mResultDataHttpHandler;
	private HttpHandler<ResultData<ComplaintDetailBean>> mComplaintdetailHandle;
	/**
	 * Request code for the map picker started from the address row; RESULT_FIRST_USER is 1.
	 */
	private static final int GET_ADDRESS = Activity.RESULT_FIRST_USER;
	/**
	 * Stays null until the detail request returns data; the address row passes it to the map
	 * picker.
	 */
	private ComplaintDetailBean mDetailBean;
	//	当前分数
	private  int mCurrentScore=0;




	@Override
	protected int loadLayout() {
		return R.layout.fragment_complaint_detail;
	}

	@Override
	protected void initViews(View parent) {
		//注册视图
		ViewInjectUtils.inject(this);

	}
	@Override
	protected void initViewsListener() {
	statusRl.setOnClickListener(this);
		mStar1.setOnClickListener(this);
		mStar2.setOnClickListener(this);
		mStar3.setOnClickListener(this);
		mStar4.setOnClickListener(this);
		mRvHandlePreImage.setOnClickListener(this);
		mTvCommit.setOnClickListener(this);
	}
	/**
	 * 是否显示评价的Tag*/
	public static final String KEY_SHOW_EVALUATE="evaluate";
	/**
	 * 索引值*/
	private  int mIndex=-1;
	/**
	 * Decides whether initRequst builds the query parameters or the detail parameters for the case
	 * ID.
	 */
	private  boolean isQuery=false;
	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		mCaseId = bundle.getString(ComplaintDetailFragment.KEY_CASEID);
		// Bundle.getInt returns 0 when the key is missing, so the -1 default is replaced by 0
		// unless the caller passes an index.
		mIndex=bundle.getInt(KEY_INDEX);
		isQuery=bundle.getBoolean(KEY_QUERY);
		boolean isShownEvluate =bundle.getBoolean(KEY_SHOW_EVALUATE,false);
		// This only sets the starting visibility; setView shows the rating section anyway once the
		// case already has a score.
		if (isShownEvluate){
			mRLEvaluate.setVisibility(View.VISIBLE);
		}else {
			mRLEvaluate.setVisibility(View.GONE);
		}
		initRequst(mCaseId);
		listPreImage = new ArrayList<>();
		mPreAdapter = new HandleImageAdapter(getActivity(), listPreImage);
		LinearLayoutManager preLinearLayoutManager = new LinearLayoutManager(this.getActivity());
		preLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvHandlePreImage.setLayoutManager(preLinearLayoutManager);
		mRvHandlePreImage.setAdapter(mPreAdapter);
		mPreAdapter.setOnItemClickListener(this);
		listAfterImage = new ArrayList<String>();
		mAfterAdapter = new HandleImageAdapter(getActivity(), listAfterImage);
		LinearLayoutManager afterLinearLayoutManager = new LinearLayoutManager(this.getActivity());
		afterLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvHandleAfterImage.setLayoutManager(afterLinearLayoutManager);
		mRvHandleAfterImage.setAdapter(mAfterAdapter);
		mAfterAdapter.setOnItemClickListener(this);
		// Kept hidden so an empty form never shows; only a successful response with data makes it
		// visible again.
		mSvAllView.setVisibility(View.GONE);
	}
	@Override
	protected void destroyTasks() {
		// Cancels whichever request is still pending; the evaluate handler stays null until the
		// user first submits a rating.
		if (mComplaintdetailHandle != null && !mComplaintdetailHandle.isCancelled())
			mComplaintdetailHandle.cancel();
		if (mResultDataHttpHandler != null && !mResultDataHttpHandler.isCancelled()) {
			mResultDataHttpHandler.cancel();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/**
			 * 地标*/
			case R.id.rl_address:
				// The bean is non-null here because the address row gets its listener only after
				// the detail data has arrived.
				Bundle bundle = new Bundle();
				bundle.putString("from","ComplaintDetailActivity");
				bundle.putSerializable(ComplaintDetailFragment.KEY_COMPLAINTDETAILBEAN,mDetailBean);
				// On Android 6.0 and later, a missing coarse-location permission only triggers the
				// request, and the activity receives its result; the map opens on a later tap once
				// the permission is granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ComplaintActivity.REQUEST_CODE_ASK_ACCESS_COARSE_LOCATION);
					}else {
						startActivityForResult(SelectMapActivity.class,bundle,GET_ADDRESS);
					}
				} else {
					startActivityForResult(SelectMapActivity.class,bundle,GET_ADDRESS);
				}
				break;
			/*处理进度*/
			case R.id.rl_status:
				Bundle handleProcessBundle = new Bundle();
				handleProcessBundle.putString(KEY_MCASEID1,mCaseId);
				startActivity(ComplaintHandleProcessActivity.class, handleProcessBundle);
				break;
			// Each star sets the score to its own position, for example the third star sets 3, and
			// switchStarByScore repaints all four stars.
			case R.id.iv_star1:
			mCurrentScore=1;
			switchStarByScore(mCurrentScore);
			break;
			case R.id.iv_star2:
				mCurrentScore=2;
				switchStarByScore(mCurrentScore);
				break;
			case R.id.iv_star3:
				mCurrentScore=3;
				switchStarByScore(mCurrentScore);
				break;
			case R.id.iv_star4:
				mCurrentScore=4;
				switchStarByScore(mCurrentScore);
				break;
			/*提交评价*/
			case R.id.tv_commit:
				operateRequest(false);
				break;
		}
	}
	@Override
	public void operateRequest(final boolean isAgainFlag) {
		super.operateRequest(isAgainFlag);
		// A score of 0 means no star was tapped, so nothing is sent and the user sees a reminder
		// instead.
		if (mCurrentScore==0){
			showToast(getString(R.string.you_have_not_evaluate));
		}else {
			((CustomActivity) getActivity()).showProgressDialog();
			// The score is sent as a decimal string, so three stars post "3" together with the
			// case ID.
			mResultDataHttpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, HttpCustomParam.getCaseEvaluateParam(mCaseId, String.valueOf(mCurrentScore)),
					new RequestListener<ResultData<String>>() {
				@Override
				public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object datas) {
					((CustomActivity) getActivity()).dismissProgressDialog();
					ResultData<String> resultData = (ResultData<String>) datas;
					if (resultData != null) {
						switch (resultData.getStatus()) {
							case RequestResult.RESULT_SYSTEM_ERROR:
								showToast(getString(R.string.result_system_error));
								break;
							case RequestResult.RESULT_SESSION_TIMEOUT:
								((CustomActivity) getActivity()).autoLogin(isAgainFlag);
								break;
							case RequestResult.RESULT_USER_OTHER_LOGIN:
								((CustomActivity) getActivity()).showUserOtherLoginDialog();
								break;
							default:
								// A response with a non-error status but no data leaves the form
								// unchanged and shows no message.
								if (resultData.getData() == null) {
									break;
								}
								showToast(getResources().getString(R.string.evaluate_success));
								closeEvaluate();
								// Hiding the button and disabling the stars stops the same case
								// from being rated twice in this screen.
								mTvCommit.setVisibility(View.GONE);
								Intent intent =new Intent();
								intent.putExtra(KEY_INDEX,mIndex);
								// Only the result is set here; the activity stays open, and the
								// index tells the caller which entry was rated.
								getActivity().setResult(Activity.RESULT_OK,intent);
								break;
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					((CustomActivity) getActivity()).dismissProgressDialog();
					showToast(getString(R.string.evaluate_failed));
				}
			});
		}
	}

	/**
	 * 关闭评价功能*/
	private void  closeEvaluate(){
		// Stars stop responding to clicks, but their images keep the last score.
		mStar1.setClickable(false);
		mStar2.setClickable(false);
		mStar3.setClickable(false);
		mStar4.setClickable(false);
	}

	/**
	 * Called when the detail data is missing or the request fails, so the screen shows a message
	 * instead of an empty form.
	 */
	public void hideView() {
		mSvAllView.setVisibility(View.GONE);
		showToast(getResources().getString(R.string.can_not_get_data));
	}
	private void initRequst(String caseId) {
		((CustomActivity) getActivity()).showProgressDialog();
		RequestParams requestParams = null;
		// Both branches take the same case ID; only the request parameters differ.
		if (isQuery){
			requestParams=HttpCustomParam.getComplaintQueryParam(caseId);
		}else {
			requestParams=HttpCustomParam.getComplaintDetailParam(caseId);
		}
		mComplaintdetailHandle = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, requestParams,
				new RequestListener<ResultData<ComplaintDetailBean>>() {

					@Override
					public void onSuccess(ResponseInfo<ResultData<ComplaintDetailBean>> responseInfo, Object datas) {
						((CustomActivity) getActivity()).dismissProgressDialog();
						ResultData<ComplaintDetailBean> resultData = (ResultData<ComplaintDetailBean>) datas;
						if (resultData != null) {
							switch (resultData.getStatus()) {
								case RequestResult.RESULT_SYSTEM_ERROR:
									showToast(getString(R.string.result_system_error));
									break;
								// The form stays hidden for this status and for the system error,
								// which only show a message.
								case RequestResult.CASE_NO_EXIST:
									showToast(getString(R.string.case_find_failed));
									break;
								default:
									if (resultData.getData() == null) {
										hideView();
										break;
									}
									mDetailBean=resultData.getData();
										// The listener is attached here and not in
										// initViewsListener, so the map picker never receives a
										// null bean.
										addrassRl.setOnClickListener(ComplaintDetailFragment.this);
									mSvAllView.setVisibility(View.VISIBLE);
									setView(mDetailBean);
									break;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						((CustomActivity) getActivity()).dismissProgressDialog();
						hideView();
					}
				});
	}
	@Override
	public void onItemClick(HandleImageAdapter adapter, View view, int position) {
		Bundle bundle = new Bundle();
		// The photo viewer gets the whole list that was tapped and the tapped position, so it can
		// open at that picture and swipe through the rest.
		bundle.putStringArrayList("photo_key", (ArrayList<String>) adapter.getDatas());
		bundle.putInt("index_key", position);
		((CustomActivity) getActivity()).startActivity(PhotosDisplayActivity.class, bundle);
	}
	public void setView(ComplaintDetailBean bean) {
		mSvAllView.setVisibility(View.VISIBLE);
		mTvCaseCode.setText(bean.getCaseCode());
		mTvCaseDesc.setText(bean.getCaseDesc());
		mTvAddressDesc.setText(bean.getAddressDesc());
		mTvReportTime.setText(bean.getReportedTime());
		mTvCaseStatus.setText(bean.getCaseStatus());
//		如果说评价不为空
		if (!TextUtils.isEmpty(bean.getEvaScore())){
//			显示评价
			mRLEvaluate.setVisibility(View.VISIBLE);
//			星星变色
			switchStarByScore(Integer.parseInt(bean.getEvaScore()));
			// Integer.parseInt throws on text that is not a whole number; a number outside 1 to 4
			// is stored but leaves the star images unchanged.
			mCurrentScore=Integer.parseInt(bean.getEvaScore());
//			星星不可再点击
			closeEvaluate();
//			提交按钮隐藏
			mTvCommit.setVisibility(View.GONE);
		}


		// A null or empty list hides the image section together with its blank spacer view.
		if (bean.getBeforeImages() == null || bean.getBeforeImages().size() == 0) {
			mLlPreImage.setVisibility(View.GONE);
			preBlankV.setVisibility(View.GONE);
		} else {
			listPreImage = bean.getBeforeImages();
			// The adapter gets the new list through changeItem; reassigning the field alone would
			// not change what the list shows.
			mPreAdapter.changeItem(bean.getBeforeImages());
		}
		if (bean.getAfterImages() == null || bean.getAfterImages().size() == 0) {
			mLlAfteImage.setVisibility(View.GONE);
			afterBlankV.setVisibility(View.GONE);
		} else {
			listAfterImage = bean.getAfterImages();
			mAfterAdapter.changeItem(bean.getAfterImages());
		}
	}

	/**
	 * 根据分数切换颜色*/
	private  void  switchStarByScore(int score){
		// A score of 3 lights the first three stars, leaves the fourth plain and shows the "good"
		// text; any value other than 1 to 4 changes nothing.
		switch (score){
			case 1:
				mStar1.setImageResource(R.mipmap.icon_star_best);
				mStar2.setImageResource(R.mipmap.icon_star_normal);
				mStar3.setImageResource(R.mipmap.icon_star_normal);
				mStar4.setImageResource(R.mipmap.icon_star_normal);
				satisfyTv.setText(R.string.satisfy_bad);
				break;
			case 2:
				mStar1.setImageResource(R.mipmap.icon_star_best);
				mStar2.setImageResource(R.mipmap.icon_star_best);
				mStar3.setImageResource(R.mipmap.icon_star_normal);
				mStar4.setImageResource(R.mipmap.icon_star_normal);
				satisfyTv.setText(R.string.satisfy_not_bad);
				break;
			case 3:
				mStar1.setImageResource(R.mipmap.icon_star_best);
				mStar2.setImageResource(R.mipmap.icon_star_best);
				mStar3.setImageResource(R.mipmap.icon_star_best);
				mStar4.setImageResource(R.mipmap.icon_star_normal);
				satisfyTv.setText(R.string.satisfy_good);
				break;
			case 4:
				mStar1.setImageResource(R.mipmap.icon_star_best);
				mStar2.setImageResource(R.mipmap.icon_star_best);
				mStar3.setImageResource(R.mipmap.icon_star_best);
				mStar4.setImageResource(R.mipmap.icon_star_best);
				satisfyTv.setText(R.string.satisfy_very_good);
				break;
		}
	}
}
