/*
 * Shows a two-column grid of ZeroDistanceBean records fetched page by page with POST requests, the
 * first record appearing in a full-width header. initData builds the grid, attaches the adapter
 * and header, and requests page 1. Each pull-up gesture waits 2000 ms and requests the page held
 * in mPage, which advances after every non-empty response. Responses replace or extend datas, the
 * same list the adapter holds, so adapter positions index it directly when a tapped row or the
 * header opens VideoPlayActivity with that record's video URL.
 */
package com.taltetec.gov.cityinspect.jn.main.management.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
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
import com.taltetec.gov.cityinspect.jn.main.management.adapter.ApproacListAdapter;
import com.taltetec.gov.cityinspect.jn.main.management.bean.ZeroDistanceBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 零距离的页面
 */
public class ApproachActivity extends CustomActivity implements OnLoadMoreListener, ApproacListAdapter.OnItemClickListener {

    /**
     * Filled by ViewInjectUtils.inject in initViews from these ids; null before that call.
     */
    @ViewInject(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewInject(R.id.swipe)
    SwipeToLoadLayout swipe;

    //页面分页参数
    private int mPage = 1;
    /**
     * Shared with the adapter through setDatas, so its indices match adapter positions.
     */
    private ArrayList<ZeroDistanceBean> datas;
    /**
     * Holds only the most recent request; an earlier one still running is no longer referenced.
     */
    private HttpHandler handler;
    private ApproacListAdapter adapter;
    /**
     * The load that a load-more gesture posts for 2000 ms later, removed in destroyTasks so that
     * it cannot start after the screen is gone.
     */
    private Runnable loadMoreTask;

    @Override
    protected int loadLayout() {
        return R.layout.activity_approach;
    }

    @Override
    protected void initViews() {

        ViewInjectUtils.inject(this);

        adapter = new ApproacListAdapter(this);
        // The activity itself receives both item and header clicks.
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void initViewsListener() {
        // swipe is non-null here only once initViews has run its injection.
        swipe.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {

        setBaseTitle(getResources().getString(R.string.title_approach));

        // Only pull-up loading is enabled; there is no pull-down refresh.
        swipe.setRefreshEnabled(false);
        swipe.setLoadMoreEnabled(true);
        datas = new ArrayList<>();

        // Two columns; the adapter's span lookup makes the header take both.
        GridLayoutManager mgr = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(mgr);

        // With the layout manager set first, the adapter's attach step finds the GridLayoutManager
        // and installs its span lookup.
        recyclerView.setAdapter(adapter);

        // Inflated without a parent; addHeaderView then gives it full-width layout params.
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_approach_head, null));

        // true marks the first page as a fresh load that replaces datas.
        operateRequest(true);
    }

    @Override
    protected void destroyTasks() {
        // Drops a load-more still waiting out its 2000 ms delay.
        swipe.removeCallbacks(loadMoreTask);
        //取消请求
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    @Override
    public void onLoadMore() {
        // Each gesture posts a new task and overwrites the reference, so only the latest one can
        // be removed in destroyTasks.
        swipe.postDelayed(loadMoreTask = new Runnable() {
            @Override
            public void run() {
                operateRequest(false);
            }
        }, 2000);
    }

    @Override
    public void onItemClick(View view, int position) {

        Bundle bundle = new Bundle();
        // The position equals the index in datas because the adapter binds row i to datas.get(i).
        bundle.putString("url", datas.get(position).getVideoUrl());
        startActivity(VideoPlayActivity.class, bundle);

    }

    @Override
    public void onHeadClick(View view) {

        Bundle bundle = new Bundle();
        // The header displays record 0, so that record's video URL is used.
        bundle.putString("url", datas.get(0).getVideoUrl());
        startActivity(VideoPlayActivity.class, bundle);

    }

    @Override
    protected void operateRequest(final boolean isFresh) {
        // mPage is read when the request is built; it starts at 1 and is raised in onSuccess.
        handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST, HttpCustomParam.getZeroDistanceList(mPage), new RequestListener<ResultData<List<ZeroDistanceBean>>>() {

            @Override
            public void onSuccess(ResponseInfo<ResultData<List<ZeroDistanceBean>>> responseInfo, Object data) {

                // Both indicators stop before the result is checked, so they end even on an error
                // status or a null result.
                swipe.setLoadingMore(false);
                swipe.setRefreshing(false);

                ResultData<List<ZeroDistanceBean>> resultData = (ResultData) data;
                if (resultData != null) {
                    // Only RESULT_SYSTEM_ERROR shows a toast; every other status is treated as
                    // data and filled when getData is non-null.
                    switch (resultData.getStatus()) {
                        case RequestResult.RESULT_SYSTEM_ERROR:
                            showToast(getString(R.string.result_system_error));
                            break;
                        default:
                            if (resultData.getData() != null) {
                                // An empty page at the end leaves mPage as it is, so the next
                                // load-more asks for it again.
                                if (!resultData.getData().isEmpty()) {
                                    mPage++;
                                }
                                fillData(resultData.getData(), isFresh);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {

                // A failed request only stops the indicators; mPage and datas stay as they were,
                // so the next load-more asks for the same page.
                swipe.setLoadingMore(false);
                swipe.setRefreshing(false);

            }
        });
    }

    private void fillData(List<ZeroDistanceBean> beanList, boolean isFresh) {
        // A fresh load drops the old records and adopts the returned list, which must be an
        // ArrayList for the cast to succeed; otherwise the page is appended.
        if (isFresh) {
            datas.clear();
            datas = (ArrayList<ZeroDistanceBean>) beanList;
        } else {
            datas.addAll(beanList);
        }

        // Hands the adapter the current list and redraws every row.
        adapter.setDatas(datas);
    }
}
