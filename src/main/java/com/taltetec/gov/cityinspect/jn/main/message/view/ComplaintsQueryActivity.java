/*
 * Lets the user look up a complaint by its case id. Tapping the search icon reads the trimmed
 * text, and if any is left, it swaps a complaint detail fragment for that id into the content
 * container. Empty input shows a hint toast instead. The click handler uses the fragment manager
 * fetched in initData.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintDetailFragment;
import com.taltetec.gov.cityinspect.jn.widget.ClearEditText;

public class ComplaintsQueryActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.et_search_case)
    private ClearEditText searchEt;
    @ViewInject(R.id.iv_search_case)
    private ImageView searchIv;

    private FragmentManager mFragmentManager;

    @Override
    protected int loadLayout() {
        return R.layout.activity_complaints_query;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        searchIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.info_search_complain);
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void destroyTasks() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_case:
                // Because of the trim, input of only spaces counts as empty and shows the toast.
                String caseId = searchEt.getText().toString().trim();
                if(!TextUtils.isEmpty(caseId)){
                    ComplaintDetailFragment complaintDetailFragment=new ComplaintDetailFragment();
                    Bundle fragmentBundle=new Bundle();
                    fragmentBundle.putString("caseId",caseId);
                    // These two flags open the detail for querying, not for evaluating.
                    fragmentBundle.putBoolean("evaluate",false);
                    fragmentBundle.putBoolean("query",true);
                    complaintDetailFragment.setArguments(fragmentBundle);
                    // replace removes the detail shown by an earlier search, so the container
                    // holds one search result at a time.
                    mFragmentManager.beginTransaction().replace(R.id.fl_container,complaintDetailFragment).commit();
                }else{
                    showToast(getString(R.string.info_et_hint));
                }
                break;
            default:
                break;
        }
    }
}
