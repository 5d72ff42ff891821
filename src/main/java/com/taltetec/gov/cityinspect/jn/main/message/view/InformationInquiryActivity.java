/*
 * Shows a menu of four information tiles, each opening another screen. The complaint search and
 * policies tiles start their activities directly. The executive power and data bank tiles both
 * start MessageCommonActivity, and only the int put under KEY_FROM tells them apart.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;

public class InformationInquiryActivity extends CustomActivity implements View.OnClickListener {

    /**
     * Bundle key for the int that marks which tile opened MessageCommonActivity. VALUE_LIST and
     * VALUE_LIBS are the two values sent.
     */
    public static final String KEY_FROM = "from";
    public static final int VALUE_LIST = 1;
    public static final int VALUE_LIBS = 3;

    @ViewInject(R.id.ll_search_complain)
    private LinearLayout complainLl;
    @ViewInject(R.id.ll_executive_power)
    private LinearLayout executivePowerLl;
    @ViewInject(R.id.ll_policies_regulations)
    private LinearLayout policiesRegulationsLl;
    @ViewInject(R.id.ll_data_bank)
    private LinearLayout dataBankLl;

    @Override
    protected int loadLayout() {
        return R.layout.activity_information_inquiry;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        // All four tiles share this activity's onClick, which tells them apart by view id.
        complainLl.setOnClickListener(this);
        executivePowerLl.setOnClickListener(this);
        policiesRegulationsLl.setOnClickListener(this);
        dataBankLl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(getResources().getString(R.string.menu_message));
    }

    @Override
    protected void destroyTasks() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_complain:
                startActivity(ComplaintsQueryActivity.class);
                break;
            case R.id.ll_executive_power:
                Bundle bundleList = new Bundle();
                // The executive power tile sends VALUE_LIST, which is 1.
                bundleList.putInt(KEY_FROM, VALUE_LIST);
                startActivity(MessageCommonActivity.class, bundleList);
                break;
            case R.id.ll_policies_regulations:
                // The policies and regulations tile opens the punishment list.
                startActivity(PunishListActivity.class);
                break;
            case R.id.ll_data_bank:
                Bundle bundleLibs = new Bundle();
                bundleLibs.putInt(KEY_FROM, VALUE_LIBS);
                // The data bank tile sends VALUE_LIBS, which is 3, to the same activity as
                // executive power.
                startActivity(MessageCommonActivity.class, bundleLibs);

            default:
                break;
        }
    }
}
