/*
 * Shows the logged-in user's avatar and nickname from the stored login data and lets the user
 * change either one. Tapping the avatar opens the image picker, whose onGetImg callback keeps the
 * file in imgFile and calls operateRequest. That method uploads the file and, on success, writes
 * the local path into the stored LoginBean. Tapping the nickname opens the edit page for a result,
 * and a RESULT_OK back re-reads the name. Either change calls setResult(RESULT_OK), and
 * httpHandler holds the running upload so destroyTasks can cancel it.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;
import com.taltetec.gov.cityinspect.jn.widget.GetImageFragment;

import java.io.File;

/**
 * 个人详情页面
 */
public class UserMsgActivity extends CustomActivity implements View.OnClickListener,
        GetImageFragment.GetImgInterface {
         

    @ViewInject(R.id.ll_face)
    private LinearLayout faceLl;// 头像
    @ViewInject(R.id.iv_face)
    private ImageView faceIv;

    @ViewInject(R.id.ll_nickname)
    private LinearLayout nicknameLl;// 昵称
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameTv;

    /**
     * Set by onGetImg just before the upload starts and read again in the success branch, so it
     * must still be the picked file when the reply arrives.
     */
    private File imgFile;
    private HttpHandler httpHandler;

    @Override
    protected int loadLayout() {
        return R.layout.activity_user_msg;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        faceLl.setOnClickListener(this);
        nicknameLl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        regCloseReceiver();
        setBaseTitle(R.string.user_msg);
        LoginBean loginBean = SharedPreUtils.getInstance().getUserMsg();
        if (loginBean != null) {
            UILUtils.displayIco(this, loginBean.getPortrait(), faceIv, R.mipmap.ic_person);
            // String.valueOf shows a null username as the text "null" rather than throwing.
            nicknameTv.setText(String.valueOf(loginBean.getUsername()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_face:// 头像
                GetImageFragment.show(this, true);
                break;

            case R.id.ll_nickname:// 昵称
                startActivityForResult(ModifyMsgActivity.class, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result reloads the nickname from storage rather
        // than from the returned Intent.
        if (resultCode == RESULT_OK) {
            LoginBean loginBean = SharedPreUtils.getInstance().getUserMsg();
            if (loginBean != null) {
                nicknameTv.setText(String.valueOf(loginBean.getUsername()));
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onGetImg(File imgFile) {
        this.imgFile = imgFile;
        // A fresh pick always starts as a first attempt, with false as the retry flag.
        operateRequest(false);
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag) {
        showProgressDialog();
        httpHandler = new HttpRequest().request(
                HttpCustomParam.getUploadFaceParam(imgFile),
                new RequestListener<ResultData<String>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<String>> responseInfo,
                                          Object obj) {
                        dismissProgressDialog();
                        // The parsed reply arrives in obj, not in responseInfo; a null reply just
                        // closes the dialog.
                        ResultData<String> resultData = (ResultData) obj;
                        if (resultData != null) {
                            switch (resultData.getStatus()) {
                                case RequestResult.RESULT_OK:// 成功
                                    LoginBean loginBean = SharedPreUtils.getInstance()
                                            .getUserMsg();
                                    if (loginBean != null) {
                                        // The reply's data is not read: the portrait becomes the
                                        // local file path, so the avatar shown here and on later
                                        // reads comes from the device file.
                                        loginBean.setPortrait(imgFile.toString());
                                        UILUtils.displayIco(UserMsgActivity.this, loginBean.getPortrait(),
                                                faceIv, R.mipmap.ic_person);
                                        // Saving the updated bean keeps the new portrait for every
                                        // later getUserMsg call.
                                        SharedPreUtils.getInstance().setUserMsg(loginBean);
                                        setResult(RESULT_OK);
                                    }
                                    break;

                                case RequestResult.RESULT_SYSTEM_ERROR:// 系统错误
                                    showToast(getString(R.string.result_system_error));
                                    break;

                                case RequestResult.RESULT_SESSION_TIMEOUT:// 登录超时
                                    autoLogin(isAgainFlag);
                                    break;

                                case RequestResult.RESULT_USER_OTHER_LOGIN:// 用户在其他地方登录
                                    showUserOtherLoginDialog();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog; no message is shown and
                        // imgFile keeps the picked file.
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void destroyTasks() {
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
