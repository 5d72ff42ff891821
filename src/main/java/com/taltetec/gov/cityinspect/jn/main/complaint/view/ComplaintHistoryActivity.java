/*
 * Shows a paged list of the user's past complaints, each page fetched by a POST whose parameters
 * carry the page number and optional start date, end date and keyword filters. initData builds the
 * list and sends the first request. Pull-to-refresh, load-more and a result from the search screen
 * all call operateRequest, which replaces or appends rows through fillData. Tapping a row opens
 * the detail screen for a result; when it returns a row index, that row is marked as evaluated
 * locally. The filter fields and mPage are shared by every request path.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import com.taltetec.gov.cityinspect.jn.main.complaint.adapter.ComplaintHistoryAdapter;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintHistoryBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉上报的历史投诉
 */

public class ComplaintHistoryActivity extends CustomActivity implements ComplaintHistoryAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Filled by ViewInjectUtils.inject in initViews, so this and swipe are null until then;
     * initData and initViewsListener rely on that call having run.
     */
    @ViewInject(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewInject(R.id.swipe)
    SwipeToLoadLayout swipe;

    /**
     * The adapter is built on this same list object, so fillData changes it in place and notifies
     * rather than replacing it; onItemClick and the detail result index into it by position.
     */
    private List<ComplaintHistoryBean> datas;//数据
    private ComplaintHistoryAdapter adapter;

    /**
     * Request codes that onActivityResult uses to tell a search result from a detail result.
     */
    private final int REQUEST_CODE_SEARCH = 0;//进入搜索界面
    private final int REQUEST_CODE_DETAIL = 1;//进入详情界面

    /**
     * Extra keys written by SearchComplaintHistoryActivity and read back in onActivityResult.
     */
    public final static String KEY_STARTTIME = "StartTime";
    public final static String KEY_ENDTIME = "EndTime";
    public final static String KEY_KEYWORDS = "Keywords";
    /**
     * These start out null and are sent with every request, including load-more, until a search
     * replaces all three.
     */
    private String mStartTime;
    private String mEndTime;
    private String mKeywords;

    /**
     * Any non-empty value works here, because onItemClick only checks whether the score is empty
     * when it decides if the detail screen should offer evaluation.
     */
    public final static String EVASCORE = "8888";//从详情返回后标记已评价、刷新列表用的特殊状态

    /**
     * Page that the next load-more asks for; a fresh request always asks for page 1.
     */
    private int mPage = 1;
    /**
     * Only the latest request is kept, so destroyTasks can cancel only the most recent call still
     * in flight.
     */
    private HttpHandler<ResultData<List<ComplaintHistoryBean>>> mComplaintHistoryBeanHandle;

    @Override
    protected int loadLayout() {
        return R.layout.activity_complaint_history;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        regCloseReceiver();

        setBaseTitle(getString(R.string.menu_complaint_history));
        setBaseRightImgBtnBg(R.drawable.selector_btn_search);
        showBaseRightImgBtn();


        datas = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplaintHistoryAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        swipe.setRefreshEnabled(true);
        swipe.setLoadMoreEnabled(true);

        // The progress dialog is dismissed in both the success and the failure callback.
        showProgressDialog();
        operateRequest(false, true);
    }

    @Override
    protected void operateRequest(boolean isAgainFlag, final boolean isFresh) {
        // Example: the first load asks for page 1 and then moves mPage to 2, so the next load-more
        // asks for page 2.
        int page = isFresh ? 1 : mPage;
        mComplaintHistoryBeanHandle = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, HttpCustomParam.getComplaintHistoryParam(page, mStartTime, mEndTime, mKeywords),
                new RequestListener<ResultData<List<ComplaintHistoryBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<ComplaintHistoryBean>>> responseInfo, Object data) {
                        // Both indicators are cleared whichever gesture started the request.
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        dismissProgressDialog();

                        @SuppressWarnings("unchecked")
                        ResultData<List<ComplaintHistoryBean>> obj = (ResultData<List<ComplaintHistoryBean>>) data;

                        // An empty list is reported as "no data" only with status 0, so a 101 or
                        // 107 status that comes with no rows reaches the re-login paths below. An
                        // empty refresh or search also clears the old rows.
                        if (obj == null || obj.getStatus() == RequestResult.RESULT_OK && (obj.getData() == null || obj.getData().isEmpty())) {
                            // With a null body only the toast is shown and the list is left as it
                            // was.
                            showToast(getString(R.string.no_data_find));
                            if (obj != null)
                                fillData(new ArrayList<ComplaintHistoryBean>(), isFresh);
                        } else {
                            if (obj != null) {
                                switch (obj.getStatus()) {
                                    case RequestResult.RESULT_SYSTEM_ERROR:
                                        showToast(getString(R.string.result_system_error));
                                        break;
                                    case RequestResult.RESULT_SESSION_TIMEOUT:
                                        // Passes the same isAgainFlag and isFresh along, so the
                                        // follow-up keeps the refresh-or-append choice.
                                        autoLogin(isAgainFlag, isFresh);
                                        break;
                                    case RequestResult.RESULT_USER_OTHER_LOGIN:
                                        showUserOtherLoginDialog();
                                        break;
                                    default:
                                        // Any other status with rows lands here and advances the
                                        // page even after a fresh load. Example: a refresh loads
                                        // page 1 and mPage goes from 1 to 2.
                                        mPage++;
                                        fillData(obj.getData(), isFresh);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failure shows no message and leaves mPage unchanged, so the next
                        // load-more asks for the same page again.
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        dismissProgressDialog();
                    }
                });
    }

    /***
     * 填充列表数据
     *
     * @param data
     * @param isFresh
     */
    private void fillData(List<ComplaintHistoryBean> data, boolean isFresh) {
        // A null list changes nothing. An empty list with isFresh still clears the old rows.
        if (data != null) {
            if (isFresh)
                datas.clear();
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBaseRightImgBtnClick() {
        super.onBaseRightImgBtnClick();
        // The chosen filters come back through onActivityResult under REQUEST_CODE_SEARCH.
        startActivityForResult(SearchComplaintHistoryActivity.class, REQUEST_CODE_SEARCH);
    }

    @Override
    protected void destroyTasks() {
        if (mComplaintHistoryBeanHandle != null && !mComplaintHistoryBeanHandle.isCancelled())
            mComplaintHistoryBeanHandle.cancel();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The detail screen gets the case id, this row's position (returned later as "index") and
        // whether evaluation is offered.
        ComplaintHistoryBean bean = datas.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("caseId", bean.getCaseId());
        bundle.putInt("index", position);
        // Evaluation is offered only for a solved case that has no score yet.
        if (bean.getCaseStatus().equals(ComplaintHistoryAdapter.SOLVED) && TextUtils.isEmpty(bean.getEvaScore()))
            bundle.putBoolean("evaluate", true);
        else
            bundle.putBoolean("evaluate", false);
        startActivityForResult(ComplaintDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
    }

    @Override
    public void onLoadMore() {
        // The request starts two seconds after the gesture. The load-more indicator stays on until
        // a callback clears it.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                operateRequest(false, false);
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        // The fresh request uses page 1 anyway, and a successful response then moves mPage to 2.
        mPage = 1;
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                operateRequest(false, true);
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen or a result with no data changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_CODE_SEARCH:
                    // A new search replaces all three filters, and the date filters are empty
                    // strings when no range was picked. It then reloads from page 1 and replaces
                    // the rows.
                    mStartTime = bundle.getString(KEY_STARTTIME);
                    mEndTime = bundle.getString(KEY_ENDTIME);
                    mKeywords = bundle.getString(KEY_KEYWORDS);
                    mPage = 1;
                    showProgressDialog();
                    operateRequest(false, true);
                    break;
                case REQUEST_CODE_DETAIL:
                    // Bundle.getInt gives 0 when "index" is absent. The row is marked locally with
                    // EVASCORE and nothing is fetched again.
                    int index = bundle.getInt("index");
                    if (index >= 0) {
                        datas.get(index).setEvaScore(EVASCORE);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
