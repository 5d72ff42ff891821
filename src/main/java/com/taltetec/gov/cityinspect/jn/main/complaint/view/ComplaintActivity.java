/*
 * Lets a logged-in user write and send a complaint made of an address, a text description and at
 * least one picture. The address and coordinates come either from the first Baidu location fix or
 * from SelectMapActivity. Pictures arrive through onGetImg or the IMAGEREQUEST result and are
 * rebuilt into the UploadBean list that ComplaintAdapter shows. A list of common phrases fetched
 * from the server can fill the description. Pressing send checks address, text and picture in that
 * order, then operateRequest posts everything and, on success, opens the history screen and closes
 * this one.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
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
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.ComplaintAdapter;
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.ComplaintLanguageAdapter;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.CommitBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.UploadBean;
import com.taltetec.gov.cityinspect.jn.main.service.baidu.LocationUtils;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.widget.GetImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ComplaintActivity extends CustomActivity implements View.OnClickListener,
        GetImageFragment.GetImgInterface, BDLocationListener,
        ComplaintLanguageAdapter.OnLanguageItemClickListener, EasyPermissions.PermissionCallbacks {

    @ViewInject(R.id.tv_select_address)
    TextView mTvSelectAddress;
    @ViewInject(R.id.rv_complaint_image)
    RecyclerView mRvComplatintImage;
    @ViewInject(R.id.rv_complaint_language)
    RecyclerView mRvComplatintLanguage;
    @ViewInject(R.id.et_complatint_desc)
    EditText mEtComplatintDesc;
    @ViewInject(R.id.btn_complaint_send)
    Button mBtnComplaintCommit;
    @ViewInject(R.id.ll_complatint_type)
    LinearLayout mLlComplatintType;
    @ViewInject(R.id.iv_image_desc)
    ImageView mIvImageDesc;

    /**
     * The items shown in the picture grid. Entries of type 2 carry an image path, and the send
     * check looks for them.
     */
    private List<UploadBean> list;
    private ComplaintAdapter adapter;
    /**
     * Text of the chosen address. It must be non-empty before sending.
     */
    private String mAdress;
    /**
     * Longitude and latitude of the chosen place. They are boxed, so they stay null until a
     * location fix or a map result sets them, and they are sent as text through + "".
     */
    private Double mGeoX;
    private Double mGeoY;
    public static final String KEY_ADRESS = "adress";
    public static final String KEY_GEOX = "geoX";
    public static final String KEY_GEOY = "geoY";
    /**
     * Request code for picture results, handled in onActivityResult.
     */
    public static final int IMAGEREQUEST = 100;

    /**
     * Passed to SelectMapActivity under the key from.
     */
    public static final String VALUE_FORM = "ComplaintActivity";
    private ComplaintLanguageAdapter mComplaintLanguageAdapter;
    private List<String> mListLanguage;
    /**
     * Stays true until the phrase request returns a non-null list. While it is true, the phrase
     * button sends the request again instead of opening the panel.
     */
    private boolean languageNotLoaded = true;
    /**
     * Created on the first request. Every request handler is added here so that destroyTasks can
     * cancel it.
     */
    private List<HttpHandler> httpHandlers;//http请求handler集合（退出时释放请求）

    //百度定位标志
    private boolean isFirLoc = true;
    /**
     * Null until initLocation runs, which requires the location permission.
     */
    private LocationClient mLocationClient;

    /**
     * Request code for the address returned by SelectMapActivity.
     */
    private final int GET_ADDRESS = 1;
    public static final int REQUEST_CODE_ASK_ACCESS_COARSE_LOCATION = 122;

    @Override
    protected int loadLayout() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        mTvSelectAddress.setOnClickListener(this);
        mBtnComplaintCommit.setOnClickListener(this);
        mIvImageDesc.setOnClickListener(this);
        mEtComplatintDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the description closes the phrase panel. Returning false lets the
                // EditText still handle the touch, so focus and the cursor behave as usual.
                if (mLlComplatintType.isShown()) {
                    mLlComplatintType.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        regCloseReceiver();
        setBaseTitle(getResources().getString(R.string.menu_complaint));
        setBaseRightImgBtnBg(R.drawable.selector_top_complaint_history);
        showBaseRightImgBtn();
        initAllData();
        // Phrases are requested only for a logged-in user. Otherwise languageNotLoaded stays true
        // until the phrase button is pressed.
        if (checkIsLogin()) {
            requestLanguage();
        }
    }

    private void initAllData() {

        //语言
        mListLanguage = new ArrayList<>();
        mComplaintLanguageAdapter = new ComplaintLanguageAdapter(this, mListLanguage);
        mRvComplatintLanguage.setLayoutManager(new LinearLayoutManager(this));
        mRvComplatintLanguage.setAdapter(mComplaintLanguageAdapter);
        mComplaintLanguageAdapter.setOnLanguageItemClickListener(this);
        //图片
        list = new ArrayList<>();
        // The grid starts with one type 0 item, one type 1 item and no pictures, so sending is
        // refused until a type 2 item is added.
        list.add(new UploadBean(0));
        list.add(new UploadBean(1));
        adapter = new ComplaintAdapter(this, list);
        // Five grid cells per row.
        mRvComplatintImage.setLayoutManager(new GridLayoutManager(this, 5));
        mRvComplatintImage.setAdapter(adapter);
        //开启百度定位
        if (checkPermission(REQUEST_CODE_PERMISSION_LOCATION)) {
            initLocation();
        }
    }

    private void initLocation() {
        LocationUtils locationUtils = new LocationUtils(this);
        mLocationClient = locationUtils.initOption();
        mLocationClient.start();
        mLocationClient.registerLocationListener(this);
    }

    /**
     * Fetches the common phrase list. In the default status branch, the phrase button is shown
     * only when the data is non-null and is hidden otherwise.
     */
    private void requestLanguage() {
        showProgressDialog();
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getLanguageParam(), new RequestListener<ResultData<List<String>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<String>>> responseInfo, Object o) {
                        dismissProgressDialog();
                        ResultData<List<String>> data = (ResultData<List<String>>) o;
                        if (data != null) {
                            switch (data.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    // 系统错误
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    // Here a session timeout only shows a dialog, whereas
                                    // operateRequest calls autoLogin instead.
                                    showTokenTimeoutDialog();
                                    break;
                                default:
                                    if (data.getData() == null) {
                                        //没有数据
                                        mIvImageDesc.setVisibility(View.GONE);
                                    } else {
                                        //有数据
                                        mIvImageDesc.setVisibility(View.VISIBLE);
                                        languageNotLoaded = false;
                                        setLanguageView(data.getData());
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure only the progress dialog closes. languageNotLoaded
                        // stays true, so pressing the button requests again.
                        dismissProgressDialog();
                    }
                });

        // This list is created on first use and shared with operateRequest; both methods add their
        // handler to it.
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    private void setLanguageView(List<String> data) {
        // Hands the server list to the phrase adapter, which decides how the list is stored.
        mComplaintLanguageAdapter.setData(data);
    }

    @Override
    protected void onBaseRightImgBtnClick() {
        super.onBaseRightImgBtnClick();
        // adapter.cancelAndStop runs before the history screen opens, the same call that is made
        // on send and in destroyTasks.
        adapter.cancelAndStop();
        startActivity(ComplaintHistoryActivity.class);
    }

    @Override
    protected void destroyTasks() {
        adapter.cancelAndStop();
        //释放请求
        if (httpHandlers != null) {
            // Cancels every handler ever added, because the list is never pruned.
            for (HttpHandler handler : httpHandlers) {
                handler.cancel();
            }
        }
        //停止百度定位+注销定位回调
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complaint_send:
                adapter.cancelAndStop();
                //判断地点是否选择
                if (TextUtils.isEmpty(mAdress)) {
                    showToast(getResources().getString(R.string.you_have_not_select_address));
                    return;
                }
                //判断内容是否填完整
                String caseDesc = mEtComplatintDesc.getText().toString().trim();
                if (TextUtils.isEmpty(caseDesc)) {
                    showToast(getResources().getString(R.string.you_have_not_select_desc));
                    return;
                }
                //再判断图片是否有
                boolean isShow = false;
                // At least one type 2 item is required. A list holding only the initial type 0 and
                // type 1 items fails this check.
                for (UploadBean b : list) {
                    if (b.getType() == 2) {
                        isShow = true;
                        break;
                    }
                }
                if (!isShow) {
                    showToast(getResources().getString(R.string.you_should_select_one_pic));
                    return;
                }

                // false is the flag that a session timeout passes on to autoLogin.
                operateRequest(false);
                break;
            case R.id.tv_select_address:
                //手选地点
                if (checkPermission(REQUEST_CODE_PERMISSION_LOCATION)) {
                    Bundle b = new Bundle();
                    b.putString("from", VALUE_FORM);
                    startActivityForResult(SelectMapActivity.class, b, GET_ADDRESS);
                }
                break;
            case R.id.iv_image_desc:
                if (languageNotLoaded) {
                    //还没有常用语数据，重新请求
                    requestLanguage();
                } else {
                    //关闭输入法
                    if (isInputMethodActive(mEtComplatintDesc)) {
                        CloseSoftKeyboard();
                    }
                    //显示或隐藏常用语列表
                    if (mLlComplatintType.isShown()) {
                        mLlComplatintType.setVisibility(View.GONE);
                    } else {
                        mLlComplatintType.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void operateRequest(boolean isAgainFlag) {
        // The description is read and trimmed again at send time, so it matches what onClick
        // validated.
        final String caseDesc = mEtComplatintDesc.getText().toString().trim();
        showProgressDialog(R.string.post_complaint_data_ing);
        // Posts the description, address, coordinates and the whole UploadBean list. A null mGeoX
        // would be sent as the text null, while a map result without coordinates gives 0.0.
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getComplaintCommit(caseDesc, mAdress, mGeoX + "", mGeoY + "", list),
                new RequestListener<ResultData<CommitBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<CommitBean>> responseInfo, Object o) {
                        dismissProgressDialog();
                        ResultData<CommitBean> data = (ResultData<CommitBean>) o;
                        if (data != null) {
                            switch (data.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    // 系统错误
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    // On a session timeout, the flag passed into this call is
                                    // handed on to autoLogin.
                                    autoLogin(isAgainFlag);
                                    break;
                                default:
                                    // Success needs a non-null data object. If it is null, the
                                    // screen stays open and nothing is shown.
                                    if (data.getData() != null) {
                                        //有数据
                                        startActivity(ComplaintHistoryActivity.class);
                                        ComplaintActivity.this.finish();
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

        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case IMAGEREQUEST:
                    // Builds a new list: one type 2 item per returned path, then the existing type
                    // 3 items, then a type 0 and a type 1 item. Earlier type 2 items are not
                    // carried over, so the returned paths replace the previous pictures. For
                    // example, 2 paths and no type 3 items give a grid of 4 items.
                    if (data.hasExtra("photo_key")) {
                        List<UploadBean> tempList = new ArrayList<UploadBean>();
                        List<String> tList = data.getStringArrayListExtra("photo_key");
                        for (String s : tList) {
                            tempList.add(new UploadBean(2, s));
                        }
                        for (UploadBean b : list) {
                            if (b.getType() == 3) {
                                tempList.add(b);
                            }
                        }
                        tempList.add(new UploadBean(0));
                        tempList.add(new UploadBean(1));
                        adapter.setList(tempList);
                    }
                    break;
                // 地点
                case GET_ADDRESS:
                    // Missing coordinate extras default to 0.0. The keys have the same values as
                    // KEY_GEOX, KEY_GEOY and KEY_ADRESS.
                    mGeoX = data.getDoubleExtra("geoX", 0.0);
                    mGeoY = data.getDoubleExtra("geoY", 0.0);
                    mAdress = data.getStringExtra("adress");
                    // A null address leaves the label unchanged but still sets mAdress to null, so
                    // a later send asks for an address again.
                    if (mAdress != null) {
                        mTvSelectAddress.setText(mAdress);
                    }
                    break;
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    // After returning from the system settings screen, the permission is checked
                    // again with false as the second argument, and location starts if it is now
                    // granted.
                    if (checkPermission(REQUEST_CODE_PERMISSION_LOCATION, false)) {
                        initLocation();
                    }
                    break;
            }
        }
    }

    /**
     * Appends one picture. Existing type 2 items come first, then the new file path, then the type
     * 3 items. The type 0 and type 1 items are added back only while the list has fewer than 5
     * items. For example, 3 old pictures plus 1 new gives 4, so both are added for 6 items; 4 old
     * plus 1 new gives 5, so neither is added.
     */
    @Override
    public void onGetImg(File imgFile) {
        List<UploadBean> tempList = new ArrayList<UploadBean>();
        for (UploadBean b : list) {
            if (b.getType() == 2) {
                tempList.add(b);
            }
        }
        tempList.add(new UploadBean(2, imgFile.toString()));
        for (UploadBean b : list) {
            if (b.getType() == 3) {
                tempList.add(b);
            }
        }
        if (tempList.size() < 5) {
            tempList.add(new UploadBean(0));
            tempList.add(new UploadBean(1));
        }
        adapter.setList(tempList);
    }

    @Override
    public void onLanguageItemClick(View view, int position) {
        // Replaces the description, rather than appending to it, with the phrase at position in
        // mListLanguage, then closes the panel.
        mEtComplatintDesc.setText(mListLanguage.get(position));
        mLlComplatintType.setVisibility(View.GONE);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only the first fix is used. Later callbacks from the running client change nothing.
        if (isFirLoc) {
            isFirLoc = false;
            mAdress = bdLocation.getAddrStr();
            // Longitude goes into mGeoX and latitude into mGeoY.
            mGeoX = bdLocation.getLongitude();
            mGeoY = bdLocation.getLatitude();
            mTvSelectAddress.setText(bdLocation.getAddrStr());
        }
    }

    public static boolean isInputMethodActive(EditText ed) {
        InputMethodManager imm = (InputMethodManager) ed.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive with no argument reports whether the input method is active for any view, not
        // only for ed.
        if (imm.isActive()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Starts location once the location permission request is granted. Other request codes
            // are ignored.
            case REQUEST_CODE_PERMISSION_LOCATION:
                initLocation();
                break;
        }
    }
}
