/*
 * Base activity that locks the screen to portrait, colours the status bar and binds a shared title
 * bar whose views are looked up lazily and cached, routing their clicks through onBaseClick to
 * hooks that subclasses override. It also offers navigation helpers that close the soft keyboard
 * first, hides the keyboard on a tap outside a focused EditText, and keeps a reference to the last
 * progress dialog it showed. autoLogin logs in again with the stored user record, saves the
 * returned user and token, then calls one of four empty operateRequest hooks, chosen by a
 * request-type tag. Failed sessions show dialogs that clear the stored login and either broadcast
 * ACTION_CLOSE or open LoginActivity for a result. Permission checks map request codes to
 * permission sets through EasyPermissions, and onDestroy dismisses dialogs, cancels the pending
 * login request and unregisters the close receiver.
 */
package com.taltetec.gov.cityinspect.jn.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.taltetec.eframe.app.BaseFragmentActivity;
import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.gov.cityinspect.jn.AppConfig;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.login.view.LoginActivity;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.utils.SoftKeyboardUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;
import com.taltetec.gov.cityinspect.jn.widget.ProgressDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类
 *
 */
@SuppressWarnings("all")
public abstract class CustomActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Broadcast action sent by sendCloserReceiver and matched by the receiver from
     * regCloseReceiver, so every activity of this kind that registered finishes when it is sent.
     */
    public final static String ACTION_CLOSE = "com.taltetec.gov.cityinspect.jn.base.CustomActivity";

    /**
     * 请求登录
     */
    public static final int REQUEST_CODE_LOGIN = 1111;

    /**
     * 定位权限
     */
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 5555;

    /**
     * 文件读写权限
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 6666;

    /**
     * 拨打电话
     */
    public static final int REQUEST_CODE_PERMISSION_CALL = 7777;

    /**
     * 录音
     */
    public static final int REQUEST_CODE_PERMISSION_RECORD = 8888;

    /**
     * The title-bar fields stay null until their getter first finds the view; if the layout has no
     * view with that id, the field stays null.
     */
    private LinearLayout baseLayoutLl;  // 标题Layout
    private TextView baseLeftTv;    // 左边TextView
    private TextView baseTitleTv;   // 标题
    private TextView baseRightTv;   // 右边TextView
    private ImageButton baseRightImgBtn; // 右边btn
    private View divideV; // 底部分割线

    /**
     * Most recently created progress dialog; dismissProgressDialog and onDestroy close it through
     * this field.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle of the auto-login request, kept so onDestroy can cancel it.
     */
    private HttpHandler httpHandler;
    /**
     * Current session dialog; both show methods dismiss and drop the previous one before creating
     * a new one, so only one is referenced at a time.
     */
    private MyDialog mMyDialog;
    /**
     * Non-null only between regCloseReceiver and unRegCloseReceiver, which is what the null check
     * on unregistering relies on.
     */
    private CloseBroadcastReceiver mCloseBroadcastReceiver;
    /**
     * These negative tags mark the three shorter autoLogin overloads; in the success callback any
     * other value takes the default branch and reaches the three-argument operateRequest, while a
     * caller type equal to one of them would take that tag's branch.
     */
    private final int REQUESTTYPE_ONE = -1111; // 自动登录后请求
    private final int REQUESTTYPE_TWO = -2222; // 自动登录后请求
    private final int REQUESTTYPE_THREE = -3333; // 自动登录后请求
    private int mRequestType; // autoLogin(int, boolean) 调用者的请求类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, then status bar, orientation and view lookup. If the content view is
        // not set yet at this point, the lookups return null, and since each getter retries while
        // its field is null, the views are found on a later call.
        super.onCreate(savedInstanceState);
        setStatusBar();
        initSetting();
        findTopView();
    }

    /**
     * Public so a subclass can override it to use another status-bar colour; the default paints it
     * with the black colour resource without translucency.
     */
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.cl_black));
    }
    /**
     * 初始化设置
     */
    private void initSetting() {
        // Locks every subclass to portrait, whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * findTopView
     */
    private void findTopView() {
        //  布局加载完成后，回调
        getBaseTitleLayout();
        // Together with the title-layout lookup above, these calls only fill the cached fields;
        // their return values are not used.
        getBaseLeftView();
        getBaseTitleView();
        getBaseRightView();
        getBaseRightImgBtn();
        getBaseBottomView();
    }

    /**
     * 标题Layout
     */
    final protected LinearLayout getBaseTitleLayout() {
        // Same lazy pattern as the other five getters: look up once, then return the cached view.
        // The getters are final, so subclasses cannot swap in other views.
        if(baseLayoutLl == null) {
            baseLayoutLl = (LinearLayout)findViewById(R.id.ll_base_layout);
        }
        return baseLayoutLl;
    }

    /**
     * 左边标题View
     */
    final protected TextView getBaseLeftView() {
        if(baseLeftTv == null) {
            baseLeftTv = (TextView)findViewById(R.id.tv_base_left);
        }
        return baseLeftTv;
    }

    /**
     * 标题View
     */
    final protected TextView getBaseTitleView() {
        if(baseTitleTv == null) {
            baseTitleTv = (TextView)findViewById(R.id.tv_base_title);
        }
        return baseTitleTv;
    }

    /**
     * 右边View
     */
    final protected TextView getBaseRightView() {
        if(baseRightTv == null) {
            baseRightTv = (TextView)findViewById(R.id.tv_base_right);
        }
        return baseRightTv;
    }

    /**
     * 右边ImageButton
     */
    final protected ImageButton getBaseRightImgBtn() {
        if(baseRightImgBtn == null) {
            baseRightImgBtn = (ImageButton)findViewById(R.id.imgBtn_base_right);
        }
        return baseRightImgBtn;
    }

    /**
     * 获取底部分隔线
     */
    final protected View getBaseBottomView() {
        if(divideV == null) {
            divideV = findViewById(R.id.v_divide);
        }
        return divideV;
    }


    /**
     * 点击回调
     */
    public void onBaseClick(View v) {
        // Picks the hook by view id; a view with any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_base_left:
                // Returning true from the hook runs the default back action, keyboard closed first
                // and then onBackPressed; a subclass returns false to handle the left view itself.
                if(onBaseLeftViewClick()) {

                    // 关闭软键盘并回退
                    CloseSoftKeyboard();
                    onBackPressed();
                }
                break;

            case R.id.tv_base_title:
                onBaseTitleViewClick();
                break;

            case R.id.tv_base_right:
                onBaseRightViewClick();
                break;

            case R.id.imgBtn_base_right:
                onBaseRightImgBtnClick();
                break;
        }
    }


    /**
     * 左边cell被点击
     */
    protected boolean onBaseLeftViewClick() {
        // 默认直接执行返回操作
        return true;
    }


    /**
     * 标题被点击
     */
    protected void onBaseTitleViewClick() {
        // 默认无处理
    }

    /**
     * 右边文字被点击
     */
    protected void onBaseRightViewClick() {
        // 默认无处理
    }

    /**
     * 右边ImageBtn被点击
     */
    protected void onBaseRightImgBtnClick() {
        // 默认无处理
    }

    /**
     * 获取颜色
     */
    public int getColorById(int id) {
        // ContextCompat resolves the colour in the same way on all supported API levels.
        return ContextCompat.getColor(this, id);
    }

    /**
     * 获取drawable
     */
    public Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    /**
     * 隐藏背景色
     */
    public void hideBaseLayoutBg() {
        // 设置背景透明
        this.getBaseTitleLayout().setBackgroundColor(getColorById(android.R.color.transparent));
    }

    /**
     * 让BaseLayout的指定的TextView只显示文字
     */
    public void setBaseLeftViewOnlyText(int id) {
        // Resolves the string resource, then uses the CharSequence overload.
        setBaseLeftViewOnlyText(getString(id));
    }

    /**
     * 让BaseLayout的指定的TextView只显示文字
     */
    public void setBaseLeftViewOnlyText(CharSequence text) {
        // Removing all compound drawables drops an icon set by setBaseLeftViewBg, so only text
        // shows; setBaseLeftViewText keeps any icon.
        getBaseLeftView().setCompoundDrawables(null, null, null, null);
        getBaseLeftView().setText(text);
    }

    /**
     * 给BaseLayout的设置左边文字
     */
    public void setBaseLeftViewText(int id) {
        setBaseLeftViewText(getString(id));
    }

    /**
     * 给BaseLayout的设置左边文字
     */
    public void setBaseLeftViewText(CharSequence text) {
        getBaseLeftView().setText(text);
    }


    /**
     * 给BaseLayout的设置左边图片
     */
    protected void setBaseLeftViewBg(int id) {
        // Draws the resource on the left at its intrinsic size; the zeros mean no drawable on the
        // other sides, and the text is kept.
        this.getBaseLeftView().setCompoundDrawablesWithIntrinsicBounds(id, 0, 0 ,0);
    }


    /**
     * 给BaseLayout设置标题
     */
    public void setBaseTitle(int id) {
        setBaseTitle(getString(id));
    }

    /**
     * 给BaseLayout设置标题
     */
    public void setBaseTitle(CharSequence text) {
        getBaseTitleView().setText(text);
    }


    /**
     * 给BaseLayout的设置右边文字
     */
    public void setBaseRigthViewText(int id) {
        setBaseRigthViewText(getString(id));
    }

    /**
     * 给BaseLayout的设置右边文字
     */
    public void setBaseRigthViewText(String text) {
        // Unlike the left-side text setter, this one always removes any icon before setting the
        // text.
        getBaseRightView().setCompoundDrawables(null, null, null, null);
        getBaseRightView().setText(text);
    }


    /**
     * 给BaseLayout的设置右边图片
     */
    protected void setBaseRightViewBg(int id) {
        // The icon replaces the text: the drawable is set and the text cleared, the reverse of
        // setBaseRigthViewText.
        this.getBaseRightView().setCompoundDrawablesWithIntrinsicBounds(id, 0, 0 ,0);
        this.getBaseRightView().setText("");
    }

    /**
     * 给BaseLayout的设置标题右边ImageBtn
     */
    protected void setBaseRightImgBtnBg(int id) {
        // Loads the drawable through getDrawableById and puts it on the right ImageButton.
        this.getBaseRightImgBtn().setImageDrawable(getDrawableById(id));
    }

    protected void showBaseLeftVeiw() {
        this.getBaseLeftView().setVisibility(View.VISIBLE);
    }

    protected void dismissBaseLeftVeiw() {
        // INVISIBLE keeps the left view's space in the layout, while the right view and button
        // below use GONE, which frees it.
        this.getBaseLeftView().setVisibility(View.INVISIBLE);
    }

    /**
     * 显示Action Bar上的右边View
     */
    public void showBaseRightView() {
        getBaseRightView().setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Action Bar上的右边View
     */
    public void dismissBaseRightView() {
        // GONE removes the right text view from layout as well as from sight.
        getBaseRightView().setVisibility(View.GONE);
    }


    /**
     * Action Bar上的右边ImageButton
     */
    public void showBaseRightImgBtn() {
        getBaseRightImgBtn().setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Action Bar上的右边ImageButton
     */
    public void dismissBaseRightImgBtn() {
        getBaseRightImgBtn().setVisibility(View.GONE);
    }


    /**
     * 显示底部分隔线
     */
    public void showBaseBottomView() {
        getBaseBottomView().setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部分隔线
     */
    public void dismissBaseBottomView() {
        getBaseBottomView().setVisibility(View.GONE);
    }


    /**
     * 关闭软键盘
     */
    final protected void CloseSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService (Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's application window token; HIDE_NOT_ALWAYS leaves the keyboard open
        // if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打开页面
     */
    protected void startActivity(Class<?> clazz) {
        // Delegates with a null bundle, so no extras are added.
        startActivity(clazz, null);
    }

    /**
     * 打开页面并传参
     *
     *            携带参数
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {

        // 关闭软键盘
        CloseSoftKeyboard();

        // Extras are copied only when a bundle is given; the keyboard was closed above so it does
        // not stay open while the next screen opens.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到指定界面，并可获取返回结果
     *
     */
    protected void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(clazz, null, requestCode);
    }

    /**
     * 跳转到指定界面，并可获取返回结果
     *
     * 携带参数
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {

        // 关闭软键盘
        CloseSoftKeyboard();

        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result arrives in onActivityResult with this requestCode, for example
        // REQUEST_CODE_LOGIN from the session dialogs.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, once at the start of each gesture, not on every move event.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev))
            {
                // Hides the keyboard with the focused view's window token through the application
                // context.
                SoftKeyboardUtils.hideSystemKeyBoard(AppConfig.getAppContext(), v.getWindowToken());
            }
        }
        // The event always goes on to super, so the tapped view still gets it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent ev)
    {
        boolean isShouldHide = false;
        // With no focused view, or a focused view that is not an EditText, the result stays false
        // and the keyboard is left alone.
        if(v != null && (v instanceof EditText))
        {
            int[] l ={0,0};
            // Window coordinates of the view's top-left corner, compared with the event
            // coordinates below.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so the edge counts as outside: for an EditText at left
            // 100 with width 200, right is 300; a touch at x 150 (y inside) keeps the keyboard,
            // and x 300 hides it.
            if(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)
            {
                isShouldHide = false;
            }else
            {
                isShouldHide = true;
            }
        }
        return isShouldHide;
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog() {
        // A null tip leads to the constructor without tips in the two-argument overload.
        showProgressDialog(null);
    }
    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog(int tipsId) {
        showProgressDialog(getString(tipsId));
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog(String tips) {
        // Passing a tip always uses type true.
        this.showProgressDialog(tips, true);
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog(boolean type) {
        showProgressDialog(null, type);
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog(String tips, boolean type) {
        // isEmpty covers both null and "", so either one creates the dialog without tips; type is
        // passed through unchanged.
        if (TextUtils.isEmpty(tips)) {
            // Each call creates a new dialog and overwrites the field.
            progressDialog = new ProgressDialog(this, type);
        } else {
            progressDialog = new ProgressDialog(this, tips, type);
        }
        progressDialog.show();
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissProgressDialog() {
        // The null check covers the case where no dialog was ever shown.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public void autoLogin(boolean isAgainFlag) {
        // Tagged REQUESTTYPE_ONE, so a successful login calls operateRequest(true).
        autoLogin(REQUESTTYPE_ONE, isAgainFlag, false);
    }

    public void autoLogin(boolean isAgainFlag, boolean isFresh) {
        // Tagged REQUESTTYPE_TWO, so a successful login calls operateRequest(true, isFresh).
        autoLogin(REQUESTTYPE_TWO, isAgainFlag, isFresh);
    }

    /**
     * The call is tagged REQUESTTYPE_THREE, so the retry reaches operateRequest(int, boolean); the
     * caller's requestType is kept in mRequestType and handed to it.
     */
    public synchronized void autoLogin(final int requestType, final boolean isAgainFlag) {
        mRequestType = requestType;
        autoLogin(REQUESTTYPE_THREE, isAgainFlag, false);
    }

    /**
     * Token不存在时直接登录 ，  否则自动登录
     */
    public synchronized void autoLogin(final int requestType, final boolean isAgainFlag, final boolean isFresh) {
        // When isAgainFlag is true no request is made: the session is cleared and the timeout dialog is
        // shown at once.
        if (isAgainFlag) {
            showTokenTimeoutDialog();
        } else {
            // A progress dialog is shown before the token check; the missing-token path closes it.
            showProgressDialog();
            // The stored user record supplies both the token check and the phone number used to
            // log in again; with no record or an empty token, no request is made.
            final LoginBean entity = SharedPreUtils.getInstance().getUserMsg();
            if (entity == null || TextUtils.isEmpty(entity.getToken())) {
                dismissProgressDialog();
                showTokenTimeoutDialog();
            } else {
                String account = entity.getTelphone();
                // The device serial is sent with the account as the device id in the login
                // parameters.
                String deviceId = android.os.Build.SERIAL;
               // The handle is kept so onDestroy can cancel this request; the listener runs when
               // the response or failure arrives.
               httpHandler = new HttpRequest().request(HttpCustomParam.getLoginParam(account, deviceId), new RequestListener<ResultData<LoginBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<LoginBean>> responseInfo, Object tag) {
                        dismissProgressDialog();
                        // The parsed result is read from the tag argument, not from responseInfo.
                        ResultData<LoginBean> resultData = (ResultData<LoginBean>) tag;
                        if (resultData != null) {
                            // RESULT_OK with data saves the login and calls a hook; RESULT_OK with
                            // null data does nothing more; the other-login status shows that
                            // dialog; any other status, or a null result, shows the timeout
                            // dialog.
                            switch (resultData.getStatus()) {
                                case RequestResult.RESULT_OK:
                                    if (resultData.getData() != null) {
                                        // User record and token are saved before any
                                        // operateRequest call, so the repeated request already
                                        // sees the new token; the token is saved on its own as
                                        // well because checkIsLogin reads getToken.
                                        SharedPreUtils.getInstance().setUserMsg(resultData.getData());
                                        String token = resultData.getData().getToken();
                                        SharedPreUtils.getInstance().setToken(token);
                                        // Example: autoLogin(42, false) saves 42 in mRequestType
                                        // and tags the call THREE, so success calls
                                        // operateRequest(42, true); autoLogin(42, false, true)
                                        // reaches default and calls operateRequest(42, true,
                                        // true).
                                        switch (requestType) {
                                            case REQUESTTYPE_THREE:
                                                operateRequest(mRequestType, true);
                                                break;
                                            case REQUESTTYPE_TWO:
                                                operateRequest(true, isFresh);
                                                break;
                                            case REQUESTTYPE_ONE:
                                                operateRequest(true);
                                                break;
                                            default:
                                                operateRequest(requestType, true, isFresh);
                                                break;
                                        }
                                    }
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                default:
                                    showTokenTimeoutDialog();
                                    break;
                            }
                        } else {
                            showTokenTimeoutDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure only the progress dialog is closed; no dialog is
                        // shown and no retry is made.
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Token 失效后重新登录, 重新操作对话框
     */
    protected void operateRequest(boolean isAgainFlag) {

    }

    /**
     * Each operateRequest overload is an empty hook; a subclass overrides the one matching the
     * autoLogin overload it calls, and the success callback always passes true for isAgainFlag.
     */
    protected void operateRequest(boolean isAgainFlag, boolean isFresh) {

    }

    protected void operateRequest(int requestType, boolean isAgainFlag) {

    }

    protected void operateRequest(int requestType, boolean isAgainFlag, boolean isFresh) {

    }

    /**
     * Token失效重新登录
     **/
    public void showTokenTimeoutDialog() {
        // Closing and dropping the old dialog keeps two session dialogs from stacking.
        if (null != mMyDialog) {
            mMyDialog.dismiss();
            mMyDialog = null;
        }

        // Login data is cleared before the dialog shows, so whatever the user picks the token is
        // already empty and checkIsLogin returns false.
        clearLoginMsg();
        mMyDialog = new MyDialog(this, R.string.session_timeout);
        // The first listener broadcasts ACTION_CLOSE, closing the registered activities; the
        // second opens LoginActivity for a result with REQUEST_CODE_LOGIN.
        mMyDialog.setOnBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCloserReceiver();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(LoginActivity.class, CustomActivity.REQUEST_CODE_LOGIN);
            }
        });
        mMyDialog.setCancelable(false);
        mMyDialog.show();
    }

    public void showUserOtherLoginDialog() {
        if (null != mMyDialog) {
            mMyDialog.dismiss();
            mMyDialog = null;
        }

        // Unlike the timeout dialog, login data is cleared only when the user confirms; only a
        // confirm listener is set, and setDismissCancelBtn is called.
        mMyDialog = new MyDialog(this, R.string.user_other_login);
        mMyDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLoginMsg();
                startActivityForResult(LoginActivity.class, CustomActivity.REQUEST_CODE_LOGIN);
            }
        });
        mMyDialog.setDismissCancelBtn();
        mMyDialog.setCancelable(false);
        mMyDialog.show();
    }

    public boolean checkIsLogin() {
        // By default the current activity is finished when the user confirms.
        return checkIsLogin(true);
    }

    /**
     * 没有登录的情况下显示对话框
     */
    public boolean checkIsLogin(final boolean isClose) {
        // Returns true only when a token is stored; otherwise it shows the dialog and returns
        // false at once, before the user answers, so callers stop on false.
        boolean flag = false;
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getToken())) {
            MyDialog myDialog = new MyDialog(this, R.string.tip,
                    R.string.complaint_dialog_tip_desc,
                    R.string.complaint_dialog_confirm);
            myDialog.setCancelable(false);
            myDialog.setDismissCancelBtn();
            myDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With isClose the activity finishes first; LoginActivity is then started
                    // without a result, so no onActivityResult follows here.
                    if (isClose) {
                        finish();
                    }
                    startActivity(LoginActivity.class);
                }
            });
            myDialog.show();
        } else {
            flag = true;
        }
        return flag;
    }
    /**
     * 清空保存的登录信息
     */
    private void clearLoginMsg() {
        // Both the user record and the token are cleared; the empty token makes checkIsLogin
        // report not logged in.
        SharedPreUtils.getInstance().setUserMsg(null);
        SharedPreUtils.getInstance().setToken("");
    }

    protected void sendCloserReceiver() {
        // Reaches every receiver registered for ACTION_CLOSE, this activity's own included if it
        // registered.
        Intent intent = new Intent(ACTION_CLOSE);
        sendBroadcast(intent);
    }

    /**
     * 注册关闭广播
     */
    protected void regCloseReceiver() {
        // Registration is opt-in for subclasses; onDestroy undoes it through unRegCloseReceiver.
        mCloseBroadcastReceiver = new CloseBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE);
        registerReceiver(mCloseBroadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    protected void unRegCloseReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the null check and
        // the reset stop a call without registration or a second call from doing so.
        if (null != mCloseBroadcastReceiver) {
            unregisterReceiver(mCloseBroadcastReceiver);
            mCloseBroadcastReceiver = null;
        }
    }

    /**
     * 关闭页面广播接收者
     */
    private class CloseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity that owns this receiver.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in turn: progress dialog, pending auto-login request, session dialog and
        // close receiver.
        super.onDestroy();
        dismissProgressDialog();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        if (null != mMyDialog) {
            mMyDialog.dismiss();
        }
        unRegCloseReceiver();
    }

    /**
     * 检查是否有权限
     */
    public boolean checkPermission(int permissionsKey) {
        // Asks for missing permissions by default.
        return checkPermission(permissionsKey, true);
    }

    /**
     * 检查是否有权限
     */
    public boolean checkPermission(int permissionsKey, boolean isRequest) {
        boolean flag = true;
        // An unknown key leaves perms empty and tips blank.
        String[] perms = {};
        String tips = "";
        switch (permissionsKey) {
            case REQUEST_CODE_PERMISSION_CALL:
                perms = new String[]{Manifest.permission.CALL_PHONE};
                tips = getString(R.string.permission_call_tips);
                break;


            case REQUEST_CODE_PERMISSION_RECORD:
                perms = new String[]{Manifest.permission.RECORD_AUDIO};
                tips = getString(R.string.permission_record_tips);
                break;


            case REQUEST_CODE_PERMISSION_LOCATION:
                // Location needs both coarse and fine; if either is missing, the result is false
                // and both are requested.
                perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                tips = getString(R.string.permission_location_tips);
                break;

            case REQUEST_CODE_PERMISSION_WRITE:
                perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                tips = getString(R.string.permission_write_tips);
                break;
            default:
                break;
        }

        // The request is answered later through onRequestPermissionsResult, with permissionsKey as
        // the request code; this method returns false at once either way. Example:
        // checkPermission(REQUEST_CODE_PERMISSION_CALL, false) without CALL_PHONE returns false
        // and shows no prompt.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (isRequest) {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, tips, permissionsKey, perms);
            }
            flag = false;
        }

        return flag;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String tips = "";
        // The settings dialog appears only when some permission is permanently denied; a plain
        // denial shows nothing, and an unknown code gives an empty rationale.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_WRITE:
                    tips = getString(R.string.permission_write_denied_tips);
                    break;
                case REQUEST_CODE_PERMISSION_LOCATION:
                    tips = getString(R.string.permission_location_denied_tips);
                    break;
                case REQUEST_CODE_PERMISSION_CALL:
                    tips = getString(R.string.permission_call_denied_tips);
                    break;
                case REQUEST_CODE_PERMISSION_RECORD:
                    tips = getString(R.string.permission_record_denied_tips);
                    break;
                default:
                    break;
            }

            // Offers to open the app's system settings, where the user can grant the permission by
            // hand.
            new AppSettingsDialog.Builder(this).setTitle(R.string.tip).setRationale(tips).setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.confirm).build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
