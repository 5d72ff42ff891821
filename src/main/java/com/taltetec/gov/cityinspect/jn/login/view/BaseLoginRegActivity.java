/*
 * Shared base for the phone-number login and registration screens. Subclasses call getLoginCode,
 * getRegCode, login and reg. Each one validates its input, shows a progress dialog and sends one
 * request. It then turns the returned status into a toast, or on success stores the user and
 * finishes with RESULT_OK. Every request handler is kept in a list so onDestroy can cancel it. A
 * successful code request starts CountDownService, whose broadcasts reach the receiver registered
 * in onCreate. That receiver disables the subclass's code button and shows the remaining seconds
 * until the count reaches zero.
 */
package com.taltetec.gov.cityinspect.jn.login.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.utils.ValidUtils;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoginRegActivity extends CustomActivity {

    /**
     * Extra key under which the service puts each countdown value and from which the receiver
     * reads it.
     */
    public static final String KEY_INDEX = "index";
    /**
     * Action shared by the service's broadcasts and this class's intent filter. Every live
     * instance registers for it, so when RegActivity is open over LoginActivity both code buttons
     * follow the same countdown.
     */
    public static final String ACTION_COUNTDOWN =
            "com.taltetec.gov.cityinspect.jn.login.view.BaseLoginRegActivity";
    /**
     * Handlers of requests started by this screen, added by the four request methods. The list is
     * created in onCreate, so the null checks only matter for calls made before that.
     */
    private List<HttpHandler> httpHandlers;
    private MyBroadcastReceiver mMyBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpHandlers = new ArrayList<>();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_COUNTDOWN);
        registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Entries are never removed when a request completes, so this loop calls cancel on
        // finished requests as well as pending ones.
        if (httpHandlers != null) {
            for (HttpHandler httpHandler : httpHandlers) {
                httpHandler.cancel();
            }
        }

        unregisterReceiver(mMyBroadcastReceiver);
    }

    /**
     * Subclasses return the button that requests a code. Returning null makes the receiver ignore
     * every countdown broadcast.
     */
    protected abstract TextView getCodeView();

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getCodeView() == null) {
                return;
            }

            // A broadcast without the extra reads as 0 and so takes the reset branch.
            int index = intent.getIntExtra(KEY_INDEX, 0);
            if (index > 0) {
                getCodeView().setEnabled(false);
                // The service sends 119 down to 0 at half-second steps, and only even values
                // change the text, showing half the value. For example, 118 shows 59 and 2 shows
                // 1, while odd values keep the previous text, so the label changes once per
                // second.
                if (index % 2 == 0) {
                    getCodeView().setText(String.format(
                            getString(R.string.index_style),
                            String.valueOf(index / 2)));
                }
            } else {
                // Zero, or any non-positive value, ends the countdown: the button is enabled again
                // and gets back its original label.
                getCodeView().setEnabled(true);
                getCodeView().setText(R.string.get_code);
            }
        }
    }

    /**
     * Only a number passing ValidUtils.isValidMobileNO is sent; otherwise a toast is shown and no
     * request or dialog starts. Only RESULT_OK is acted on, with a toast and the countdown. Any
     * other status, a null body or a network failure just closes the dialog.
     */
    protected void getLoginCode(String account) {
        if (!ValidUtils.isValidMobileNO(account)) {
            showToast(getString(R.string.input_account_tips));
            return;
        }

        showProgressDialog();
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomParam
                .getLoginCodeParam(account), new RequestListener<ResultData<String>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object obj) {
                dismissProgressDialog();
                // The parsed body arrives as obj and is cast to the listener's type. A null body
                // is tolerated by the check below.
                ResultData<String> resultData = (ResultData<String>) obj;
                if (resultData != null && resultData.getStatus() == RequestResult.RESULT_OK) {
                    showToast(getString(R.string.get_code_success));
                    startCountDown();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                dismissProgressDialog();
            }
        });
        // Tracked so onDestroy can cancel it.
        if (httpHandlers != null) {
            httpHandlers.add(httpHandler);
        }
    }

    /**
     * Same flow as getLoginCode, but for registration codes. Besides RESULT_OK it toasts for a
     * system error and for a number that is already registered. Other statuses close the dialog
     * with no message.
     */
    protected void getRegCode(String account) {
        if (!ValidUtils.isValidMobileNO(account)) {
            showToast(getString(R.string.input_account_tips));
            return;
        }

        showProgressDialog();
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomParam
                .getRegCodeParam(account), new RequestListener<ResultData<String>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object obj) {
                dismissProgressDialog();
                ResultData<String> resultData = (ResultData<String>) obj;
                if (resultData != null) {
                    switch (resultData.getStatus()) {
                        case RequestResult.RESULT_OK:
                            showToast(getString(R.string.get_code_success));
                            startCountDown();
                            break;
                        case RequestResult.RESULT_SYSTEM_ERROR:
                            showToast(getString(R.string.result_system_error));
                            break;
                        case RequestResult.VALDATIONCODE_REGISTERED:
                            showToast(getString(R.string.phone_reg_tips));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                dismissProgressDialog();
            }
        });
        if (httpHandlers != null) {
            httpHandlers.add(httpHandler);
        }
    }

    /**
     * The number is checked before the code, so a bad number is reported even when the code is
     * also empty. Build.SERIAL is sent with the request as the device id.
     */
    protected void login(String account, String code) {
        if (!ValidUtils.isValidMobileNO(account)) {
            showToast(getString(R.string.input_account_tips));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_code_tips));
            return;
        }

        showProgressDialog();
        String deviceId = Build.SERIAL;
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomParam
                        .getLoginParam(account, code, deviceId),
                new RequestListener<ResultData<LoginBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<LoginBean>> responseInfo
                            , Object obj) {
                        dismissProgressDialog();
                        ResultData<LoginBean> resultData = (ResultData<LoginBean>) obj;
                        if (resultData != null) {
                            // Each known failure status maps to its own toast. Every other status,
                            // success included, falls through to default.
                            switch (resultData.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                case RequestResult.RESULT_CODE_ERROR:
                                    showToast(getString(R.string.input_code_error));
                                    break;
                                case RequestResult.RESULT_NOT_EXIST:
                                    showToast(getString(R.string.account_not_exists));
                                    break;
                                case RequestResult.RESULT_INVALID:
                                    showToast(getString(R.string.account_invalid));
                                    break;
                                default:
                                    // Success is judged only by a non-null data body. The user
                                    // info and token are then saved, RESULT_OK is set and the
                                    // screen closes. Null data leaves the screen open with no
                                    // message.
                                    if (resultData.getData() != null) {
                                        SharedPreUtils.getInstance().setUserMsg(resultData.getData());
                                        String token = resultData.getData().getToken();
                                        SharedPreUtils.getInstance().setToken(token);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        dismissProgressDialog();
                    }
                });
        if (httpHandlers != null) {
            httpHandlers.add(httpHandler);
        }
    }

    /**
     * Fields are checked in the order nickname, number, code, so the toast names the first field
     * that fails in that order.
     */
    protected void reg(String account, String code, String name) {
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.input_nickname_hint));
            return;
        }

        if (!ValidUtils.isValidMobileNO(account)) {
            showToast(getString(R.string.input_account_tips));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_code_tips));
            return;
        }

        showProgressDialog();
        String deviceId = Build.SERIAL;
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomParam
                        .getRegParam(account, code, deviceId, name),
                new RequestListener<ResultData<LoginBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<LoginBean>> responseInfo
                            , Object obj) {
                        dismissProgressDialog();
                        ResultData<LoginBean> resultData = (ResultData<LoginBean>) obj;
                        if (resultData != null) {
                            // Unlike login, the already-registered status gets a toast here, and
                            // there are no separate cases for the not-exist and invalid statuses.
                            switch (resultData.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                case RequestResult.RESULT_CODE_ERROR:
                                    showToast(getString(R.string.input_code_error));
                                    break;
                                case RequestResult.VALDATIONCODE_REGISTERED:
                                    showToast(getString(R.string.phone_reg_tips));
                                    break;
                                default:
                                    // Registration logs the user in as well: the same user info
                                    // and token are stored as after login.
                                    if (resultData.getData() != null) {
                                        SharedPreUtils.getInstance().setUserMsg(resultData.getData());
                                        String token = resultData.getData().getToken();
                                        SharedPreUtils.getInstance().setToken(token);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        dismissProgressDialog();
                    }
                });
        if (httpHandlers != null) {
            httpHandlers.add(httpHandler);
        }
    }

    /**
     * The service counts on its own worker thread and reaches the screens only through
     * ACTION_COUNTDOWN broadcasts.
     */
    private void startCountDown() {
        startService(new Intent(this, CountDownService.class));
    }
}
