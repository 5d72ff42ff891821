/*
 * Login screen: the account and code fields feed the base class's getLoginCode and login. The
 * title bar's right button opens RegActivity for a result. A successful login finishes this screen
 * from the base class, and a successful registration is passed on so this screen also closes with
 * RESULT_OK.
 */
package com.taltetec.gov.cityinspect.jn.login.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;

public class LoginActivity extends BaseLoginRegActivity implements View.OnClickListener {

    @ViewInject(R.id.cet_account)
    private EditText accountCet;
    @ViewInject(R.id.cet_code)
    private EditText codeCet;
    @ViewInject(R.id.tv_code)
    protected TextView codeTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields. codeTv and the edit texts stay null until this runs.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        codeTv.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.login);
        setBaseRigthViewText(R.string.reg);
        showBaseRightView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        sendCloserReceiver();
    }

    @Override
    protected void onBaseRightViewClick() {
        super.onBaseRightViewClick();

        // Request code 0 is never checked in onActivityResult, which reacts to the result code
        // alone.
        startActivityForResult(RegActivity.class, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                // The number is trimmed before validation, so surrounding spaces do not make it
                // fail.
                String phone = accountCet.getText().toString().trim();
                getLoginCode(phone);
                break;
            case R.id.tv_login:
                String loginPhone = accountCet.getText().toString().trim();
                String code = codeCet.getText().toString().trim();
                login(loginPhone, code);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RegActivity sets RESULT_OK after a successful registration. Forwarding it here closes
        // the login screen too, so the caller sees the user as logged in.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected TextView getCodeView() {
        // Hands the base receiver this screen's code button, so countdown broadcasts update it.
        return codeTv;
    }

    @Override
    protected void destroyTasks() {

    }
}
