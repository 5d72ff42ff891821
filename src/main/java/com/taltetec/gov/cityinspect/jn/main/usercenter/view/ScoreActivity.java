/*
 * Shows the user's points in three parts. The total comes from the "sum_scores" intent extra, this
 * month's points come from a summary request, and a paged list of point records loads on swipe-up.
 * initData computes the current month's first and last day, shows the progress dialog, then starts
 * the summary call operateRequest(boolean) and the first page call operateRequest(boolean,
 * boolean). Both requests share a status switch that toasts on system error, re-logs in on session
 * timeout, warns when the account is signed in elsewhere and treats any other status as data.
 * Every handle goes into httpHandlers so destroyTasks can cancel them all, and the title-bar
 * button opens the ranking screen.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import com.taltetec.gov.cityinspect.jn.main.usercenter.adapter.ScoreAdapter;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreSumBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的积分页
 */
public class ScoreActivity extends CustomActivity {

    //=============================================================
    /*
     * 所需变量
     */

    @ViewInject(R.id.tv_month)
    private TextView monthTv;
    @ViewInject(R.id.tv_sum)
    private TextView sumTv;
    @ViewInject(R.id.swipe)
    private SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView scoreRv;

    private ScoreAdapter adapter;
    /**
     * Holds every request handle. The list is created lazily and nothing is ever removed from it,
     * so all of them are cancelled on destroy.
     */
    private List<HttpHandler> httpHandlers;
    /**
     * Next page number for the record list, starting at 1.
     */
    private int index = 1;

    /**
     * Month bounds in yyyy-MM-dd form, used only by the summary request.
     */
    private String startTime = "";
    private String endTime = "";

    //=============================================================
    /*
     * 基础方法
     */
    @Override
    protected int loadLayout() {
        return R.layout.activity_score;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        // Only load-more is wired, and initData disables refresh, so the list grows one page at a
        // time and is never reloaded from page 1.
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                operateRequest(false, false);
            }
        });
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.my_score);
        // The right-hand title button carries the ranking icon, and onBaseRightImgBtnClick opens
        // RankingActivity from it.
        setBaseRightImgBtnBg(R.mipmap.ic_ranking);
        showBaseRightImgBtn();
        regCloseReceiver();
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        scoreRv.setLayoutManager(new LinearLayoutManager(this));
        // UserCenterActivity puts this extra under KEY_SUM_SCORES as the text of its score label.
        // When the extra is absent, String.valueOf renders null as the text "null".
        String sumScores = getIntent().getStringExtra("sum_scores");
        sumTv.setText(String.valueOf(sumScores));
        List<ScoreBean> list = new ArrayList<>();
        adapter = new ScoreAdapter(this, list);
        scoreRv.setAdapter(adapter);

        Calendar localTm = Calendar.getInstance();
        localTm.set(Calendar.DATE, 1);//设为当月第一天
        int y = localTm.get(Calendar.YEAR);
        // Months are zero-based in Calendar, so 0 becomes 1 before padding.
        int m = localTm.get(Calendar.MONTH) + 1;
        int lastDay = getDaysByYearMonth();
        startTime = y + "-" + getValueStr(m) + "-01";
        // lastDay is always 28 to 31, so it needs no padding.
        endTime = y + "-" + getValueStr(m) + "-" + lastDay;
        // One dialog covers both requests; only the summary request's callbacks dismiss it.
        showProgressDialog();
        // Starts the summary first, then page 1 of the records. The two run independently and may
        // finish in either order.
        operateRequest(false);
        operateRequest(false, false);
    }

    /**
     * 格式化值，补0
     */
    private String getValueStr(int n) {
        // Pads one-digit values: 7 becomes "07", and 11 stays "11".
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
        // Day 1 rolled back by one wraps to the month's last day without changing the month,
        // giving 30 in a 30-day month.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag) {
        // Posts the month range; on success the month's points go to monthTv.
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getScoreParam(startTime, endTime),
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
                                    // The flag received by this call is passed on to autoLogin
                                    // unchanged.
                                    autoLogin(isAgainFlag);
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                // Any status not matched above, success included, is read as data.
                                default:
                                    ScoreSumBean scoreSumBean = data.getData();
                                    if (scoreSumBean != null) {
                                        monthTv.setText(scoreSumBean.getMonthScore());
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
        // The list is created on first use, because either request may be the first to add to it.
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    @Override
    protected void operateRequest(final boolean isAgainFlag, final boolean isFresh) {
        HttpHandler httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getScoreDetailParam(index),
                new RequestListener<ResultData<List<ScoreBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<ScoreBean>>> info, Object result) {
                        // Clears the load-more indicator on success; the progress dialog is left
                        // to the summary request.
                        swipeLayout.setLoadingMore(false);
                        ResultData<List<ScoreBean>> data = (ResultData<List<ScoreBean>>) result;
                        if (data != null) {
                            switch (data.getStatus()) {
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    autoLogin(isAgainFlag, isFresh);
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                default:
                                    // Advanced on each page the server returns, empty ones too; a
                                    // 101 replay after the re-login asks for the same page again.
                                    index++;
                                    List<ScoreBean> list = data.getData();
                                    // A null or empty page adds nothing to the adapter.
                                    if (list != null && list.size() > 0) {
                                        adapter.addList(list);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed page leaves index unchanged, so the next swipe asks for the
                        // same page again.
                        swipeLayout.setLoadingMore(false);
                    }
                });
        if (httpHandlers == null) {
            httpHandlers = new ArrayList<>();
        }
        httpHandlers.add(httpHandler);
    }

    @Override
    protected void onBaseRightImgBtnClick() {
        super.onBaseRightImgBtnClick();
        startActivity(RankingActivity.class);
    }

    @Override
    protected void destroyTasks() {
        if (httpHandlers != null) {
            // Calls cancel on each handle ever stored, including those already completed.
            for (HttpHandler handler : httpHandlers) {
                handler.cancel();
            }
        }
    }
}
