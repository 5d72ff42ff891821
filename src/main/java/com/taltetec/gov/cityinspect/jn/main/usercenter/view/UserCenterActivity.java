/*
 * Runs the personal-center screen. It shows the stored user's portrait, name and phone, the total
 * points fetched from the server, the app's cache size and a new-version marker taken from the
 * intent. initViewsListener tags the menu rows inside menuLl 0, 1, 2 and so on in layout order,
 * and onClick maps those tags to the score, complaint history, collection, clear-cache and about
 * actions, while the portrait and the exit label are told apart by view id. Results from the
 * user-info and sign-in screens reload the profile, and an OK return from the about screen closes
 * this screen with RESULT_OK as well. Clearing the cache and logging out each wait for
 * confirmation in a MyDialog.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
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
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintHistoryActivity;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreSumBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.CacheClearUtils;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;
import com.taltetec.gov.cityinspect.jn.widget.ProgressDialog;

/**
 * 个人中心页
 *
 * @Filename UserCenterActivity
 */
public class UserCenterActivity extends CustomActivity implements View.OnClickListener {

    //=============================================================
    /*
     * 所需变量
     */
    public static final String KEY_NEW_VERSION = "new_version";
    /**
     * Key for the total points passed to ScoreActivity, which reads the same "sum_scores" string.
     */
    public static final String KEY_SUM_SCORES = "sum_scores";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int REQUEST_CODE_USER = 0;
    private final int REQUEST_CODE_ABOUT = 1;

    @ViewInject(R.id.layout_title)
    private View titleLayout;
    @ViewInject(R.id.iv_face)
    private ImageView faceIv;
    @ViewInject(R.id.tv_user)
    private TextView userTv;
    @ViewInject(R.id.tv_phone)
    private TextView phoneTv;
    @ViewInject(R.id.tv_score)
    private TextView scoreTv;
    @ViewInject(R.id.tv_size)
    private TextView sizeTv;
    @ViewInject(R.id.tv_exit)
    private TextView exitTv;
    @ViewInject(R.id.tv_new_version)
    private TextView newVersionTv;

    @ViewInject(R.id.ll_menu)
    private LinearLayout menuLl;

    private ProgressDialog clearProDialog;
    private HttpHandler httpHandler;

    //=============================================================
    /*
     * 基础方法
     */
    @Override
    protected int loadLayout() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        // Counts only LinearLayout children, so other child views in menuLl don't shift the tags,
        // and the first row gets 0. Adding or reordering rows in the layout changes which action
        // each row triggers.
        int index = 0;
        for (int i = 0; i < menuLl.getChildCount(); i++) {
            View view = menuLl.getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setTag(index);
                view.setOnClickListener(this);
                index++;
            }
        }
        // The portrait and the exit label are not LinearLayouts, so onClick routes them by id.
        faceIv.setOnClickListener(this);
        exitTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        regCloseReceiver();
        setBaseLeftViewBg(R.drawable.selector_title_back);
        hideBaseLayoutBg();
        dismissBaseBottomView();
        // Profile fields are filled only when a user is stored; otherwise the views keep what they
        // already show.
        LoginBean loginBean = SharedPreUtils.getInstance().getUserMsg();
        if (loginBean != null) {
            UILUtils.displayIco(this, loginBean.getPortrait(), faceIv, R.mipmap.ic_user);
            userTv.setText(String.valueOf(loginBean.getUsername()));
            phoneTv.setText(String.valueOf(loginBean.getTelphone()));
        }
        // A missing extra counts as false, which hides the marker.
        boolean isNew = getIntent().getBooleanExtra(KEY_NEW_VERSION, false);
        if (isNew) {
            newVersionTv.setVisibility(View.VISIBLE);
        } else {
            newVersionTv.setVisibility(View.GONE);
        }
        // Fetches the total points for scoreTv.
        operateRequest(false);
    }

    /**
     * 获取缓存
     */
    private String getAppCache() {
        String appCacheSize = "";
        try {
            // Adds the Glide, voice and file cache sizes before formatting. Any exception leaves
            // the result as an empty string, so the label goes blank.
            long glideCacheSize = CacheClearUtils.getInstance().getGlideCacheSize(this);
            long voiceCacheSize = CacheClearUtils.getInstance().getFolderCacheSize(FileManageUtils.getVoiceCacheDir());
            long fileCacheSize = CacheClearUtils.getInstance().getFolderCacheSize(FileManageUtils.getFileCacheDir());
            appCacheSize = CacheClearUtils.getFormatSize((glideCacheSize + voiceCacheSize + fileCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCacheSize;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size is re-measured each time the screen resumes, so a return from another screen
        // shows the current value.
        sizeTv.setText(getAppCache());
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, titleLayout);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            // initViewsListener set the tags as Integers, and the cast unboxes them. A row tagged
            // above 4 matches no case and does nothing.
            int index = (int) v.getTag();
            switch (index) {
                case 0:
                    Bundle bundle = new Bundle();
                    // Passes the score label's current text, which only becomes the fetched total
                    // after operateRequest's reply sets it.
                    bundle.putString(KEY_SUM_SCORES, scoreTv.getText().toString());
                    startActivity(ScoreActivity.class, bundle);
                    break;
                case 1:
                    startActivity(ComplaintHistoryActivity.class);
                    break;
                case 2:
                    startActivity(UserCollectionActivity.class);
                    break;
                case 3:
                    clearCache();
                    break;
                case 4:
                    // Started for a result because an OK return from the about screen closes this
                    // screen too.
                    startActivityForResult(AboutActivity.class, REQUEST_CODE_ABOUT);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.iv_face:
                    // An OK return reloads the profile from the stored user info.
                    startActivityForResult(UserMsgActivity.class, REQUEST_CODE_USER);
                    break;
                case R.id.tv_exit:
                    exitLogin();
                    break;
            }
        }
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag) {
        showProgressDialog();
        // Posts the score request and keeps the handle for destroyTasks.
        httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getScoreParam(),
                new RequestListener<ResultData<ScoreSumBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<ScoreSumBean>> info, Object result) {
                        dismissProgressDialog();
                        ResultData<ScoreSumBean> data = (ResultData<ScoreSumBean>) result;
                        if (data != null) {
                            switch (data.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    autoLogin(isAgainFlag);
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                // Any status not matched above is treated as data and shows the
                                // total points.
                                default:
                                    ScoreSumBean scoreBean = data.getData();
                                    if (scoreBean != null) {
                                        scoreTv.setText(scoreBean.getSumScore());
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled return, or any result code other than RESULT_OK, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_USER:
                // A return from the sign-in screen (REQUEST_CODE_LOGIN) is handled the same as a
                // return from the user-info screen.
                case REQUEST_CODE_LOGIN://刷新用户信息
                    LoginBean loginBean = SharedPreUtils.getInstance().getUserMsg();
                    if (loginBean != null) {
                        UILUtils.displayIco(this, loginBean.getPortrait(), faceIv, R.mipmap.ic_user);
                        userTv.setText(String.valueOf(loginBean.getUsername()));
                        phoneTv.setText(String.valueOf(loginBean.getTelphone()));
                    }
                    break;
                case REQUEST_CODE_ABOUT:
                    // Passes RESULT_OK on to this screen's caller before closing.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Nothing is cleared unless the user confirms.
        MyDialog mMyDialog = new MyDialog(this, R.string.clear_cache_tips);
        mMyDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so the delayed task can dismiss it.
                clearProDialog = new ProgressDialog(UserCenterActivity.this, R.string.clear_cache_ing);
                clearProDialog.show();
                //glide缓存
                CacheClearUtils.getInstance().clearImageAllCache(UserCenterActivity.this);
                //录音缓存
                CacheClearUtils.getInstance().deleteFolderFile(FileManageUtils.getVoiceCacheDir(), true);
                //文件缓存
                CacheClearUtils.getInstance().deleteFolderFile(FileManageUtils.getFileCacheDir(), true);
                // The label is re-measured and the dialog dismissed 2000 ms after the clear calls
                // return, so the dialog stays up for at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sizeTv.setText(getAppCache());
                        clearProDialog.dismiss();
                    }
                }, 2000);
            }
        });
        mMyDialog.show();
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Logout happens only on confirm; dismissing the dialog keeps the session.
        MyDialog mMyDialog = new MyDialog(this, R.string.exit_login_tips);
        mMyDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the stored token and user info and closes this page, so no
                // automatic re-login can sign the old account in again.
                SharedPreUtils.getInstance().setToken("");
                SharedPreUtils.getInstance().setUserMsg(null);
                finish();
            }
        });
        mMyDialog.show();
    }

    @Override
    protected void destroyTasks() {
        // Cancels the score request if one was started.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
