/*
 * Builds the app's home screen: a grid of menu tiles, a banner pager, a horizontal row of park
 * cards and a survey entry image. initData starts four requests in turn: version check, banner
 * images, parks and survey topics. Their callbacks fill the views or show the update dialog. Every
 * request's HttpHandler goes into httpHandlers, and destroyTasks cancels them. onClick routes tile
 * taps by view id, and the user-center tile uses two request codes so that onActivityResult can
 * chain login into the user center and close this screen when the user center returns RESULT_OK.
 */
package com.taltetec.gov.cityinspect.jn.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.login.view.LoginActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintActivity;
import com.taltetec.gov.cityinspect.jn.main.government.view.GovernmentAffairsActivity;
import com.taltetec.gov.cityinspect.jn.main.hotline.view.HotLineActivity;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.TopicListBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.InteractionMainActivity;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.QuestionLinkeBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.QuestionnaireActivity;
import com.taltetec.gov.cityinspect.jn.main.management.view.ApproachActivity;
import com.taltetec.gov.cityinspect.jn.main.message.view.InformationInquiryActivity;
import com.taltetec.gov.cityinspect.jn.main.service.view.ServiceMapActivity;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.VersionInfo;
import com.taltetec.gov.cityinspect.jn.main.usercenter.view.UserCenterActivity;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.ApkUpdateUtils;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;
import com.taltetec.gov.cityinspect.jn.widget.MenuItemLayout;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CustomActivity implements View.OnClickListener {

    /**
     * 投诉申请
     */
    @ViewInject(R.id.mil_complaint)
    private MenuItemLayout complaintMil;

    /**
     * 服务网点
     */
    @ViewInject(R.id.mil_service)
    private MenuItemLayout serviceMil;

    /**
     * 法律咨询
     */
    @ViewInject(R.id.mil_consult)
    private MenuItemLayout consultMil;

    /**
     * 热线电话
     */
    @ViewInject(R.id.mil_hotline)
    private MenuItemLayout hotlineMil;

    /**
     * 政企互动
     */
    @ViewInject(R.id.mil_interaction)
    private MenuItemLayout interactionMil;

    /**
     * 个人中心
     */
    @ViewInject(R.id.mil_usercenter)
    private MenuItemLayout usercenterMil;

    /**
     * 政务信息
     */
    @ViewInject(R.id.mil_government)
    private MenuItemLayout governmentMil;

    /**
     * 信息查询
     */
    @ViewInject(R.id.mil_message)
    private MenuItemLayout messageMil;

    /**
     * 进退场管理
     */
    @ViewInject(R.id.mil_inspect)
    private MenuItemLayout inspectMil;

    /**
     * 等待上线
     */
    @ViewInject(R.id.mil_waiting)
    private MenuItemLayout waitingMil;

    /**
     * 轮播图
     */
    @ViewInject(R.id.vp_banner)
    private ViewPager bannerVp;

    /**
     * 指示器
     */
    @ViewInject(R.id.ll_indicators)
    private ViewGroup indicatorsVg;

    /**
     * 园区
     */
    @ViewInject(R.id.rv_parks)
    private RecyclerView parksRv;

    /**
     * 登录页面跳转
     */
    private final int REQUEST_CODE_LOGIN = 0;

    /**
     * Request code for the user center; a RESULT_OK reply under this code finishes this activity
     * in onActivityResult.
     */
    private final int REQUEST_CODE_USERCENTER = 1;

    /**
     * Latest version reported by the server. It is set only when the version check returns
     * RESULT_OK with data, and the update dialog's buttons read it later.
     */
    private VersionInfo versionInfo;

    /**
     * Created lazily by whichever request runs first; each request adds its handler and finished
     * handlers stay in the list, so destroyTasks cancels every handler ever added, including one
     * per survey-link lookup.
     */
    private List<HttpHandler> httpHandlers;

    /**
     * Stays false until the version check reports a newer code; it is forwarded to the user center
     * as the "new_version" extra.
     */
    private boolean hasNewVersion = false;

    /**
     * Survey entry image; requestQuestionnaire's callbacks show it only when at least one topic
     * came back.
     */
    @ViewInject(R.id.iv_investigation)
    private ImageView investigationIv;
    /**
     * Survey topics from the topic query; clickInvestigation and operateRequest read its first
     * entry.
     */
    private List<TopicListBean> datas;

    @Override
    protected int loadLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Fills every @ViewInject field from the layout; the listener wiring and data setup below
        // dereference those fields.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        // All eleven clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        complaintMil.setOnClickListener(this);
        serviceMil.setOnClickListener(this);
        consultMil.setOnClickListener(this);
        hotlineMil.setOnClickListener(this);
        interactionMil.setOnClickListener(this);
        usercenterMil.setOnClickListener(this);
        governmentMil.setOnClickListener(this);
        messageMil.setOnClickListener(this);
        inspectMil.setOnClickListener(this);
        waitingMil.setOnClickListener(this);
        investigationIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Park cards scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        parksRv.setLayoutManager(layoutManager);

        // Each call below only starts a request; results are handled later in each request's own
        // callbacks.
        checkVersion();

        // requestLoop shows the progress dialog, and both the banner and the park callbacks
        // dismiss it, so whichever of the two returns first hides it.
        requestLoop();

        requestParks();

        requestQuestionnaire();
    }

    @Override
    public void setStatusBar() {
        // Makes the status bar translucent so the top of the screen can draw beneath it.
        StatusBarUtil.setTranslucentForImageView(this, null);
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getVersionParam(),
                new RequestListener<ResultData<VersionInfo>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<VersionInfo>> responseInfo, Object object) {
                        ResultData<VersionInfo> data = (ResultData<VersionInfo>) object;
                        if (data != null) {
                            // Both a RESULT_OK status and non-null data are needed; otherwise
                            // versionInfo and hasNewVersion keep their previous values.
                            if (data.getStatus() == RequestResult.RESULT_OK && data.getData() != null) {
                                versionInfo = data.getData();
                                // The server's version code is compared with the installed app,
                                // and the dialog appears only when this returns true. A failed
                                // request is ignored, so no dialog appears.
                                hasNewVersion = ApkUpdateUtils.comparaAppVersion(MainActivity.this, versionInfo.getVersionCode());
                                if (hasNewVersion) {
                                    showUpdateDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        // Same lazy creation as in every request method, so the order in which they run does not
        // matter.
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    /**
     * 显示版本更新
     */
    private void showUpdateDialog() {
        if (versionInfo != null) {
            MyDialog myDialog = new MyDialog(MainActivity.this, R.string.version_title, R.string.version_tips);
            myDialog.setOnBtnListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First button: for a forced update it closes this activity, so the
                            // home screen cannot be used without updating; for an optional update
                            // it does nothing here.
                            if (versionInfo.isForce()) {
                                finish();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Second button starts the APK download from the server's URL,
                            // labelled with the app name.
                            ApkUpdateUtils.download(MainActivity.this, versionInfo.getApkUrl(),
                                    getString(R.string.app_name));
                        }
                    });
            // Passes the inverse of the force flag: isForce() true gives setConfirmClose(false),
            // false gives true.
            myDialog.setConfirmClose(!versionInfo.isForce());
            // The dialog is made non-cancelable, so it is left only through its buttons.
            myDialog.setCancelable(false);
            myDialog.show();
        }
    }

    /**
     * 获取轮播图
     */
    private void requestLoop() {
        // Shown here once for both the banner and the park requests.
        showProgressDialog();
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getLoopImageParam(),
                new RequestListener<ResultData<List<LoopBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<LoopBean>>> responseInfo, Object object) {
                        dismissProgressDialog();
                        ResultData<List<LoopBean>> data = (ResultData<List<LoopBean>>) object;
                        // Unlike the version check, the status is not inspected; whatever data the
                        // response carries is handed to setLoopData, which ignores null.
                        if (data != null) {
                            setLoopData(data.getData());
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

    /**
     * 显示轮播图数据
     *
     * @param list 轮播图
     */
    private void setLoopData(List<LoopBean> list) {
        if (list != null) {
            // On the first response the adapter is created, given indicatorsVg and registered as
            // the pager's page-change listener. Later responses reuse it and only replace its
            // list.
            if (bannerVp.getAdapter() == null) {
                LoopViewPagerAdapter mPagerAdapter = new LoopViewPagerAdapter(this, bannerVp, indicatorsVg);
                bannerVp.setAdapter(mPagerAdapter);
                bannerVp.addOnPageChangeListener(mPagerAdapter);
                mPagerAdapter.setList(list);
            } else {
                LoopViewPagerAdapter mPagerAdapter = (LoopViewPagerAdapter) bannerVp.getAdapter();
                mPagerAdapter.setList(list);
            }
        }
    }

    /**
     * 获取园区信息
     */
    private void requestParks() {
        // No progress dialog is opened here; the callbacks still dismiss the one opened by
        // requestLoop.
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getParksParam(),
                new RequestListener<ResultData<List<LoopBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<LoopBean>>> responseInfo, Object object) {
                        dismissProgressDialog();
                        ResultData<List<LoopBean>> data = (ResultData<List<LoopBean>>) object;
                        if (data != null) {
                            setParksData(data.getData());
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

    /**
     * 显示园区信息
     *
     * @param list 园区信息
     */
    private void setParksData(List<LoopBean> list) {
        // The park row is made visible only once a non-null list arrives; a null list leaves the
        // row as it was.
        if (list != null) {
            parksRv.setVisibility(View.VISIBLE);
            if (parksRv.getAdapter() == null) {
                // The adapter keeps this list object itself; later responses go through setList,
                // which empties and refills that same list.
                ParksAdapter mParksAdapter = new ParksAdapter(this, list);
                parksRv.setAdapter(mParksAdapter);
            } else {
                ParksAdapter mParksAdapter = (ParksAdapter) parksRv.getAdapter();
                mParksAdapter.setList(list);
            }
        }
    }

    /**
     * 查询问卷调查
     */
    private void requestQuestionnaire() {
        // Reset to an empty list before each query; on success with topics, setQuestionData points
        // it at the response's list.
        datas = new ArrayList<>();
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, HttpCustomParam.getTopicList(),
                new RequestListener<ResultData<List<TopicListBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<TopicListBean>>> responseInfo, Object object) {
                        ResultData<List<TopicListBean>> data = (ResultData<List<TopicListBean>>) object;
                        // The image is hidden on a null response, on null or empty data and on
                        // failure; only a non-empty topic list shows it.
                        if (data == null) {
                            investigationIv.setVisibility(View.GONE);
                        } else {
                            if (data.getData() == null || data.getData().size() == 0) {
                                investigationIv.setVisibility(View.GONE);
                            } else {
                                investigationIv.setVisibility(View.VISIBLE);
                                setQuestionData(data.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        investigationIv.setVisibility(View.GONE);
                    }
                });
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    /**
     * 显示问卷调查
     *
     * @param data 列表数据
     */
    private void setQuestionData(List<TopicListBean> data) {
        // With exactly one topic, its image replaces the entry icon, with ic_investigation as the
        // placeholder; with several topics the icon is left as it is.
        if (data.size() == 1) {
            UILUtils.displayIco(MainActivity.this, data.get(0).getImagePath(), investigationIv, R.mipmap.ic_investigation);
        }
        datas.clear();
        // datas now refers to the response's list itself, which clickInvestigation and
        // operateRequest read.
        datas = data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mil_complaint:
                startActivity(ComplaintActivity.class);
                break;
            case R.id.mil_service:
                startActivity(ServiceMapActivity.class);
                break;
            case R.id.mil_consult:
                // Placing the call depends on checkPermission with REQUEST_CODE_PERMISSION_CALL. When it
                // returns false, nothing is dialed on this tap.
                if (checkPermission(REQUEST_CODE_PERMISSION_CALL)) {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-5550100"));
                    startActivity(phoneIntent);
                }
                break;
            case R.id.mil_hotline:
                startActivity(HotLineActivity.class);
                break;
            case R.id.mil_interaction:
                startActivity(InteractionMainActivity.class);
                break;
            case R.id.mil_usercenter: {
                // An empty or missing token means not logged in. Login is started for a result,
                // and onActivityResult then opens the user center.
                String token = SharedPreUtils.getInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    startActivityForResult(LoginActivity.class, REQUEST_CODE_LOGIN);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("new_version", hasNewVersion);
                    startActivityForResult(UserCenterActivity.class, bundle, REQUEST_CODE_USERCENTER);
                }
                break;
            }
            case R.id.mil_government:
                startActivity(GovernmentAffairsActivity.class);
                break;
            case R.id.mil_message:
                startActivity(InformationInquiryActivity.class);
                break;
            case R.id.mil_inspect:
                startActivity(ApproachActivity.class);
                break;
            case R.id.mil_waiting:
                // The unfinished tile only shows a tip toast.
                showToast(getString(R.string.function_wait_tips));
                break;
            case R.id.iv_investigation:
                clickInvestigation();
                break;
            default:
                break;
        }
    }

    /**
     * 处理问卷调查
     */
    private void clickInvestigation() {
        // A non-empty id on the first topic is required. A single topic goes straight to its link
        // after the login check, and several topics open QuestionnaireActivity with the whole list
        // under "question_dates".
        if (datas != null && !TextUtils.isEmpty(datas.get(0).getTopicId())) {
            if (datas.size() == 1) {
                if (checkIsLogin(false)) {
                    operateRequest(false);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("question_dates", (Serializable) datas);
                startActivity(QuestionnaireActivity.class, bundle);
            }
        }
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag) {
        super.operateRequest(isAgainFlag);
        // Fetches the link for the first topic only, matching the single-topic path of
        // clickInvestigation.
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getTopicLinkParam(datas.get(0).getTopicId()),
                new RequestListener<ResultData<QuestionLinkeBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<QuestionLinkeBean>> responseInfo, Object object) {
                        dismissProgressDialog();
                        ResultData<QuestionLinkeBean> data = (ResultData<QuestionLinkeBean>) object;
                        if (data != null) {
                            switch (data.getStatus()) {
                                // On session timeout, autoLogin gets the same isAgainFlag this
                                // call received.
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    autoLogin(isAgainFlag);
                                    break;
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                case RequestResult.RESULT_ERR_TOPIC_NOVALIDATE:
                                    showToast(getString(R.string.questionnaire_error));
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                default:
                                    // The default branch covers success and every status not
                                    // listed above; without data nothing happens.
                                    if (data.getData() == null) {
                                        break;
                                    }
                                    QuestionLinkeBean bean = data.getData();
                                    // The stored token is appended as a query parameter, e.g. link
                                    // "/s/7" with token "T" becomes "/s/7?token=T".
                                    String url = bean.getLink() + "?token=" + SharedPreUtils.getInstance().getToken();
                                    String title = datas.get(0).getTitle();
                                    Bundle bundle = new Bundle();
                                    // The web page is opened under the topic's title, with sharing
                                    // marked unsupported.
                                    bundle.putBoolean("share_not_support", true);
                                    bundle.putString("title", title);
                                    bundle.putString("url", url);
                                    startActivity(BaseWebViewActivity.class, bundle);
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
        // Results other than RESULT_OK, such as a cancelled login, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    // After a successful login the user center opens exactly as if the tile had
                    // been tapped while logged in.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("new_version", hasNewVersion);
                    startActivityForResult(UserCenterActivity.class, bundle, REQUEST_CODE_USERCENTER);
                    break;
                case REQUEST_CODE_USERCENTER:
                    // A RESULT_OK return from the user center closes the home screen as well.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void destroyTasks() {
        if (httpHandlers != null) {
            // Every handler collected since creation is cancelled, finished ones included.
            for (HttpHandler httpHandler : httpHandlers) {
                httpHandler.cancel();
            }
        }
    }
}
