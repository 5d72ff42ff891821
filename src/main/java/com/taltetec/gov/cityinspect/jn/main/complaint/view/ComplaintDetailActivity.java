/*
 * Shows complaint details by hosting a ComplaintDetailFragment in R.id.container and passing this
 * activity's intent extras to the fragment as its arguments. Calls to operateRequest are forwarded
 * to that fragment once it exists.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.support.v4.app.FragmentManager;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;

public class ComplaintDetailActivity extends CustomActivity {
    public static final String NAME = "ComplaintDetailActivity";
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    private ComplaintDetailFragment complaintDetailFragment;

    @Override
    protected int loadLayout() {
        return R.layout.activity_complaint_detail;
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
        regCloseReceiver();
        setBaseTitle(getString(R.string.menu_complaint_detail));
        complaintDetailFragment = new ComplaintDetailFragment();
        complaintDetailFragment.setArguments(getIntent().getExtras());
        // replace removes any fragment already in the container, so the container holds only this
        // fragment.
        mFragmentManager.beginTransaction().replace(R.id.container, complaintDetailFragment).commit();//开启事务
    }

    @Override
    protected void destroyTasks() {

    }

    @Override
    protected void operateRequest(boolean isAgainFlag) {
        // The fragment is created only in initData, so before that this call does nothing.
        if (complaintDetailFragment != null) {
            complaintDetailFragment.operateRequest(isAgainFlag);
        }
    }
}
