/*
 * Registration screen: the nickname, phone and code fields feed the base class's getRegCode and
 * reg once the agreement box is ticked. Tapping the agreement text opens it in
 * BaseWebViewActivity. On success the base class finishes with RESULT_OK, and LoginActivity then
 * closes as well.
 */
package com.taltetec.gov.cityinspect.jn.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;

public class RegActivity extends BaseLoginRegActivity implements View.OnClickListener{

    @ViewInject(R.id.cet_nickname)
    private EditText nicknameCet;
    @ViewInject(R.id.cet_account)
    private EditText accountCet;
    @ViewInject(R.id.cet_code)
    private EditText codeCet;
    @ViewInject(R.id.tv_code)
    protected TextView codeTv;
    @ViewInject(R.id.cb_resp)
    protected CheckBox respCb;

    @Override
    protected int loadLayout() {
        return R.layout.activity_reg;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        codeTv.setOnClickListener(this);
        // Besides the code and register buttons, the agreement label is clickable and opens the
        // agreement page.
        findViewById(R.id.tv_resp).setOnClickListener(this);
        findViewById(R.id.tv_reg).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.reg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                String phone = accountCet.getText().toString().trim();
                getRegCode(phone);
                break;
            case R.id.tv_resp:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.resp_tips));
                bundle.putString("url", "http://city-service.example/publicservice/app/user/register/resp");
                // The share_not_support flag is set to true for the agreement page.
                bundle.putBoolean("share_not_support", true);
                startActivity(BaseWebViewActivity.class, bundle);
                break;
            case R.id.tv_reg:
                // Checked before any field is read, so an unticked box blocks registration even
                // when every field is valid.
                if (!respCb.isChecked()) {
                    showToast(getString(R.string.post_resp_tips));
                    return;
                }

                // regName holds the phone number from the account field and is passed as reg's
                // account argument. The nickname goes in name.
                String regName = accountCet.getText().toString().trim();
                String regCode = codeCet.getText().toString().trim();
                String name = nicknameCet.getText().toString().trim();
                reg(regName, regCode, name);
                break;
        }
    }

    @Override
    protected TextView getCodeView() {
        // Hands the base receiver this screen's code button for the countdown display.
        return codeTv;
    }

    @Override
    protected void destroyTasks() {

    }
}
