/*
 * Shows a monthly points leaderboard in a swipe list. initData builds the range from the first to
 * the last day of the current month, and every fetch posts that range with a row count num, then
 * fills RankingAdapter from the reply. Pull-to-refresh resets num to 20, and each OK reply raises
 * it by 10, so load-more asks for a longer list rather than a next page. Both callbacks turn off
 * the progress dialog and both swipe indicators, and destroyTasks cancels the request held in
 * httpHandler.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.taltetec.gov.cityinspect.jn.main.usercenter.adapter.RankingAdapter;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.RankingBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 积分排行页
 */
public class RankingActivity extends CustomActivity {

    //=============================================================
    /*
     * 所需变量
     */

    @ViewInject(R.id.swipe)
    private SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView scoreRv;
    @ViewInject(R.id.view_blank)
    private View blankView;

    private RankingAdapter adapter;
    private HttpHandler httpHandler;
    /**
     * Row count sent to the server. It starts at 20, grows by 10 on each OK reply and goes back to
     * 20 on refresh, so it reads 20, then 30, then 40 after two successful loads.
     */
    private int num = 20;//条数
    /**
     * Month bounds in yyyy-MM-dd form. initData fills them before the first request, and the empty
     * strings are only the values before that.
     */
    private String startTime = "";
    private String endTime = "";

    //=============================================================
    /*
     * 基础方法
     */
    @Override
    protected int loadLayout() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields. swipeLayout, scoreRv and blankView stay null until this
        // runs, and the listener and data setup both read them.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                num = 20;
                getData(true);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more also passes true, so the larger num fetched next replaces the
                // adapter's whole list from the top instead of appending to it.
                getData(true);
            }
        });
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.score_ranking);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
        scoreRv.setLayoutManager(new LinearLayoutManager(this));
        List<RankingBean> list = new ArrayList<>();
        // The adapter starts empty and is filled by getData's reply.
        adapter = new RankingAdapter(this, list);
        scoreRv.setAdapter(adapter);

        Calendar localTm = Calendar.getInstance();
        localTm.set(Calendar.DATE, 1);//设为当月第一天
        int y = localTm.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added: January reads 0 and becomes 1.
        int m = localTm.get(Calendar.MONTH) + 1;
        int lastDay = getDaysByYearMonth();
        startTime = y + "-" + getValueStr(m) + "-01";
        // lastDay is always 28 to 31, so it needs no zero padding; in a 30-day month the range
        // runs from -01 to -30.
        endTime = y + "-" + getValueStr(m) + "-" + lastDay;
        getData(true);
    }

    /**
     * 格式化值，补0
     */
    private String getValueStr(int n) {
        // Pads one-digit values to two characters: 3 becomes "03", and 12 stays "12".
        if (n < 10) {
            return "0" + n;
        } else {
            return String.valueOf(n);
        }
    }

    /**
     * 获取当月有多少天
     */
    public int getDaysByYearMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 and rolling back one day wraps inside the same month, because roll does
        // not carry into the month field; in a 31-day month the date becomes 31.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取数据
     *
     * @param isFresh true-刷新，false-加载更多
     */
    private void getData(final boolean isFresh) {
        // Each call shows the dialog, and both callbacks dismiss it.
        showProgressDialog();
        // Keeps the newest request so that destroyTasks can cancel it.
        httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getScoreRankingParam(num, startTime, endTime),
                new RequestListener<ResultData<List<RankingBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<RankingBean>>> info, Object result) {
                        dismissProgressDialog();
                        // Both indicators are cleared because the call may have started from
                        // refresh, load-more or initData.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        ResultData<List<RankingBean>> data = (ResultData<List<RankingBean>>) result;
                        if (data != null) {
                            switch (data.getStatus()) {
                                case RequestResult.RESULT_OK:
                                    // num grows on any OK reply, even one whose data is null, so
                                    // the next request asks for ten more rows.
                                    num += 10;
                                    if (data.getData() != null) {
                                        if (isFresh) {
                                            // A refresh replaces the list with the reply.
                                            adapter.setList(data.getData());
                                        } else {
                                            adapter.addList(data.getData());
                                        }
                                    }
                                    break;
                                // Any status other than OK and system error leaves the list and
                                // num unchanged and shows no message.
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure num is left as it was, so a retry sends the same count.
                        dismissProgressDialog();
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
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
