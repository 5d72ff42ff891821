/*
 * Runs the public-interaction screen: a paged, pull-to-refresh list of public cases above three
 * shortcut buttons for a phone call, the message board and a questionnaire. Data goes from
 * operateRequest, which posts the current page number, through onSuccess and fillData into the
 * shared datas list, which is then handed to InteractionListAdapter. Refresh and load more share
 * mPage and datas: a refresh resets the page to 1 and replaces the list, while a load more keeps
 * the page and appends. Tapping a row opens the case detail screen for the case at that position
 * in datas.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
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
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintDetailActivity;
import com.taltetec.gov.cityinspect.jn.main.interaction.adapter.InteractionListAdapter;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.PublicCaseBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.PublicCaseListBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

public class InteractionMainActivity extends CustomActivity implements OnLoadMoreListener, OnRefreshListener, InteractionListAdapter.OnItemClickListener,View.OnClickListener {
    private final String TAG = InteractionMainActivity.class.getSimpleName();

    private InteractionListAdapter adapter;
    /**
     * Holds only the most recent request. Each operateRequest overwrites it, so destroyTasks can
     * cancel just the last one.
     */
    private HttpHandler handler;

    /**
     * This is the same list the adapter displays, so a row position from the adapter indexes
     * straight into it in onItemClick.
     */
    private ArrayList<PublicCaseListBean> datas;

    /**
     * Next page to request. It starts at 1, grows by one after each successful response with data,
     * and is reset to 1 by a refresh. For example, the first load asks for page 1 and leaves 2,
     * and a load more then asks for 2 and leaves 3.
     */
    private int mPage = 1;
    @ViewInject(R.id.swipe_target)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_report_count)
    private TextView reportCountTv;
    @ViewInject(R.id.swipe)
    SwipeToLoadLayout swipe;


    //底部
    @ViewInject(R.id.iv_online)
    private ImageView onlineIv;
    @ViewInject(R.id.iv_leave_word)
    private ImageView leaveIv;
    @ViewInject(R.id.iv_questionnaire)
    private ImageView QuestionIv;
    @Override
    protected int loadLayout() {
        return R.layout.activity_interaction_main;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
        adapter = new InteractionListAdapter(this);
    }

    @Override
    protected void initViewsListener() {
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
        onlineIv.setOnClickListener(this);
        leaveIv.setOnClickListener(this);
        QuestionIv.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        regCloseReceiver();
        setBaseTitle( R.string.menu_interaction);
        swipe.setRefreshEnabled(true);
        swipe.setLoadMoreEnabled(true);
        datas = new ArrayList<PublicCaseListBean>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first page is fetched only when checkIsLogin returns true. Otherwise the list stays
        // empty until the user pulls to refresh.
        if (checkIsLogin()) {
            showProgressDialog();
            operateRequest(false,true);
        }
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag, final boolean isFresh) {
        handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getPublicCaseParam(mPage), new RequestListener<ResultData<PublicCaseBean>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<PublicCaseBean>> responseInfo, Object o) {
                        // Both swipe indicators and the progress dialog are cleared whatever the
                        // outcome, because one handler serves the initial load, refresh and load
                        // more.
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        dismissProgressDialog();
                        ResultData<PublicCaseBean> resultData = (ResultData<PublicCaseBean>)o;
                        if (null != resultData) {
                            switch (resultData.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    autoLogin(isAgainFlag, isFresh);
                                    break;
                                default:
                                    // A response without data returns before mPage is raised, so
                                    // the next load more asks for the same page again.
                                    if (null == resultData.getData()) return;
                                    mPage++;
                                    fillData(resultData.getData(),isFresh);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        dismissProgressDialog();
                    }
                });
    }

    private void fillData(PublicCaseBean  beanList,boolean isFresh) {
        // A null or empty total count shows the fallback text; otherwise the count is formatted
        // into report_count_right.
        if(TextUtils.isEmpty(beanList.getTotalCount())){
            reportCountTv.setText(getResources().getString(R.string.report_count_right_error));
        }else {
            reportCountTv.setText(getResources().getString(R.string.report_count_right,beanList.getTotalCount()));
        }


        List<PublicCaseListBean> beans = beanList.getCaseList();
        // A refresh swaps datas for the list returned in this response, while a load more appends
        // to whatever list datas holds. For example, a refresh bringing 10 cases followed by a
        // load more bringing 10 leaves 20 rows.
        if(isFresh){
            datas.clear();
            datas  = (ArrayList<PublicCaseListBean>) beans;
        }else {
            datas.addAll(beans);
        }

        // setDatas redraws every row, for appends as well as refreshes.
        adapter.setDatas(datas);
    }

    @Override
    protected void destroyTasks() {
        if (null != handler && !handler.isCancelled()) handler.cancel();
    }

    @Override
    public void onRefresh() {
        // The request starts two seconds after the pull. mPage is reset inside the delayed task,
        // just before the page 1 request is built.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                operateRequest(false,true);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the current mPage and appends the result rather than replacing the list.
                operateRequest(false,false);
            }
        }, 2000);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Opens the detail screen for the tapped case, with evaluate set to false.
        bundle.putString("caseId",datas.get(position).getCaseId());
        bundle.putBoolean("evaluate",false);
        startActivity(ComplaintDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_online:
                // The call starts only if checkPermission returns true.
                if (checkPermission(REQUEST_CODE_PERMISSION_CALL)){
                    Intent phoneIntent =  new Intent(  "android.intent.action.CALL",  Uri.parse("tel:0000-0000000"));
                    startActivity(phoneIntent);
                }

                break;
            case R.id.iv_leave_word:
                Bundle bundle = new Bundle();
                // Opens the message board in its TYPE_MESSAGE mode, passed under KEY_MESSAGE_TYPE.
                bundle.putInt(MessageBoardActivity.KEY_MESSAGE_TYPE, MessageBoardActivity.TYPE_MESSAGE);
                startActivity(MessageBoardActivity.class,bundle);
                break;
            case R.id.iv_questionnaire:
                startActivity(QuestionnaireActivity.class);
                break;
        }
    }
}
