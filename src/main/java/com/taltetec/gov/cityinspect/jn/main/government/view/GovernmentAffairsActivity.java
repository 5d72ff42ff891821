/*
 * Shows a tabbed screen whose tabs come from a single GET request for a channel list, sent from
 * initData. When the request succeeds, fillData builds one GovernmentBaseFragment per channel and
 * passes each its channel. It then attaches a pager adapter and ties the TabLayout to the
 * ViewPager. The inner adapter reads tabList and fgList by position, and the pending request
 * handle is kept so destroyTasks can cancel it. A failure or a null body only hides the progress
 * dialog, so the pager never gets an adapter.
 */
package com.taltetec.gov.cityinspect.jn.main.government.view;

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
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewChannelBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

public class GovernmentAffairsActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.tabl_top)
    private TabLayout topTabl;
    @ViewInject(R.id.vp_content)
    private ViewPager contentVp;
    private ArrayList<Fragment> fgList;
    private List<NewChannelBean> tabList;
    private List<String> titles;
    /**
     * Handle of the tab request, kept only so destroyTasks can cancel it.
     */
    private HttpHandler handler;

    @Override
    protected int loadLayout() {
        return R.layout.activity_government_affairs;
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
        setBaseTitle(getString(R.string.menu_government));
        initRequst();
    }

    private void initRequst() {
        // Both callbacks dismiss this dialog, so it is hidden whether the request succeeds or
        // fails.
        showProgressDialog();
        handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getGovernmentTabParam(), new RequestListener<ResultData<List<NewChannelBean>>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<List<NewChannelBean>>> responseInfo, Object object) {
                dismissProgressDialog();
                ResultData<List<NewChannelBean>> resultData = (ResultData<List<NewChannelBean>>) object;
                // A null result or null data list builds no tabs and leaves the pager without an
                // adapter.
                if (null != resultData && null != resultData.getData()) {
                    fillData(resultData.getData());
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                dismissProgressDialog();
            }
        });
    }

    private void fillData(List<NewChannelBean> channelBeanList) {
        tabList = channelBeanList;
        fgList = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            GovernmentBaseFragment fg = new GovernmentBaseFragment();
            fgList.add(fg);
            // setData also stores the channel in the fragment's arguments, where the page reads it
            // back in initViews.
            fg.setData(tabList.get(i));
        }
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying and reloading pages far from the current one.
        contentVp.setOffscreenPageLimit(fgList.size());
        GovernmentAdapter adapter = new GovernmentAdapter(getSupportFragmentManager());
        // The adapter must be set before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's page titles.
        contentVp.setAdapter(adapter);
        topTabl.setupWithViewPager(contentVp);
        // With 4 channels the tabs are fixed and share the width; with 5 or more they scroll.
        if (tabList.size() < 5) {
            topTabl.setTabMode(TabLayout.MODE_FIXED);
        } else {
            topTabl.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

    }

    @Override
    protected void destroyTasks() {
        if (null != handler && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /**
     * Reads the activity's fgList and tabList, which fillData sets before creating this adapter.
     */
    private class GovernmentAdapter extends FragmentPagerAdapter {

        private GovernmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fgList.get(position);
        }

        @Override
        public int getCount() {
            // Matches fgList's size, since fillData builds exactly one fragment per tabList entry.
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //限制最多显示8个字，太多影响效果
            String title = tabList.get(position).getChannelName();
            // A 10-character name shows its first 8 characters followed by "..."; names of 8 or
            // fewer characters stay unchanged.
            if (title.length() > 8) {
                title = title.substring(0, 8) + "...";
            }
            return title;
        }
    }
}
