/*
 * Lists topics and opens the one the user taps as a web page. The list comes either from a
 * serializable extra or from a single POST request; pulling to refresh and load more are turned
 * off. A tap on a topic with an id, made while logged in, stores that topic in data and calls
 * operateRequest. That method GETs the topic's link, and the callback opens BaseWebViewActivity
 * with the link and the stored token appended. destroyTasks cancels both the list request and the
 * link request.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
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
import com.taltetec.gov.cityinspect.jn.main.interaction.adapter.TopicListAdapter;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.TopicListBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表
 */
public class QuestionnaireActivity extends CustomActivity implements TopicListAdapter.OnItemClickListener {

    @ViewInject(R.id.swipe)
    SwipeToLoadLayout swipe;

    @ViewInject(R.id.swipe_target)
    RecyclerView targetSwipe;

    /**
     * Intent extra carrying a serializable List of TopicListBean. When it is present, no list
     * request is made.
     */
    public static final String KEY_DATES = "question_dates";

    private List<TopicListBean> datas;
    private HttpHandler handler;

    private TopicListAdapter adapter;

    /**
     * Topic from the last accepted click. operateRequest reads its id, and the callback reads its
     * title.
     */
    private TopicListBean data;

    @Override
    protected int loadLayout() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
        // The list loads once and cannot be pulled to reload.
        swipe.setRefreshEnabled(false);
        swipe.setLoadMoreEnabled(false);

        datas = new ArrayList<>();
        // The adapter starts with an empty list, so initViewsListener can attach the click
        // listener before any data arrives.
        adapter = new TopicListAdapter(this,datas);
    }

    @Override
    protected void initViewsListener() {
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.questionnaire);

        targetSwipe.setLayoutManager(new LinearLayoutManager(this));
        targetSwipe.setAdapter(adapter);

        if (getIntent().hasExtra(KEY_DATES)) {
            // The received list replaces datas, so clicks index the same list the adapter shows.
            datas  = (List<TopicListBean>) getIntent().getSerializableExtra(KEY_DATES);
            adapter.setDatas(datas);
        } else {
            initRequst();
        }
    }

    @Override
    protected void destroyTasks() {
        // Each handler is null until its request has been made, so both are checked before
        // cancelling.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }

        if (linkHandler != null && !linkHandler.isCancelled()) {
            linkHandler.cancel();
        }

    }

    private void initRequst() {
        handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getTopicList(),
                new RequestListener<ResultData<List<TopicListBean>>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<TopicListBean>>> responseInfo,
                                          Object o) {
                        ResultData<List<TopicListBean>> result = (ResultData<List<TopicListBean>>) o;
                        // A null result or null data leaves the list empty, and onFailure does
                        // nothing, so a failed load shows no items.
                        if (result != null && result.getData() != null) {
                            fillData(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    private void fillData(List<TopicListBean> data) {
        datas.clear();
        // The emptied old list is dropped, and datas and the adapter both use the server's list
        // from now on.
        datas = data;
        adapter.setDatas(data);
    }

    @Override
    public void onItemClick(View view, int position) {

        // A click opens nothing when the list is empty, the topic has no id, or checkIsLogin(true)
        // returns false.
        if (datas.size() != 0 && !TextUtils.isEmpty(datas.get(position).getTopicId())
                && checkIsLogin(true)) {
            data = datas.get(position);
            operateRequest(false);
        }
    }

    /**
     * Link request for the chosen topic, cancelled in destroyTasks.
     */
    HttpHandler linkHandler;

    @Override
    protected void operateRequest(final boolean isAgainFlag) {
        super.operateRequest(isAgainFlag);


        // GETs the link for the topic saved in data. Both callbacks dismiss the progress dialog.
        linkHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET,
                HttpCustomParam.getTopicLinkParam(data.getTopicId()),
                new RequestListener<ResultData<QuestionLinkeBean>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<QuestionLinkeBean>> responseInfo,
                                          Object o) {
                        dismissProgressDialog();
                        ResultData<QuestionLinkeBean> result = (ResultData<QuestionLinkeBean>) o;
                        if(result != null) {
                            switch (result.getStatus()) {
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    // Passes the original isAgainFlag on to autoLogin.
                                    autoLogin(isAgainFlag);
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                case RequestResult.RESULT_ERR_TOPIC_NOVALIDATE:
                                    showToast(getString(R.string.questionnaire_error));
                                    break;
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.questionnaire_error));
                                    break;
                                // Any status not listed above, success included, lands here. The
                                // web page opens only when the data is non-null.
                                default:
                                    if (result.getData() == null) {
                                        return;
                                    }
                                    QuestionLinkeBean bean = result.getData();
                                    // Appends the stored token as a query parameter on the
                                    // returned link.
                                    String link = bean.getLink() + "?token=" + SharedPreUtils.getInstance().getToken();
                                    String title = data.getTitle();
                                    Bundle bundle = new Bundle();
                                    // Bundle keys read by BaseWebViewActivity: the page title, the
                                    // URL, and a flag marking sharing as unsupported.
                                    bundle.putBoolean("share_not_support",true);
                                    bundle.putString("title", title);
                                    bundle.putString("url", link);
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
    }

}
