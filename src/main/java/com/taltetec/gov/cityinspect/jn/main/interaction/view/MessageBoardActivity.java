/*
 * Shows a paged list of board messages and lets the user agree with, disagree with or post
 * messages, all through server requests. The intent extra KEY_MESSAGE_TYPE picks the mode: the
 * public board shows the input bar and a button that opens a second copy in my-messages mode,
 * while the other mode hides both. Pull gestures post delayed reloads into initRequest, which
 * keeps mPage and hands each page to fillData. Item clicks store the row in shared fields before
 * operateRequest sends the vote, and the callback reads those fields back. Every request handler
 * goes into handlerList so destroyTasks can cancel it.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
import com.taltetec.gov.cityinspect.jn.main.interaction.adapter.MessageBoardAdapter;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.MessageBoardBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.RequestResult;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言板
 */
public class MessageBoardActivity extends CustomActivity implements OnLoadMoreListener,
        OnRefreshListener, MessageBoardAdapter.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.swipe)
    private SwipeToLoadLayout swipe;                 //刷新加载控件
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;               //具体List

    private MessageBoardAdapter adapter;             //适配器

    /**
     * Holds the newest list request; each initRequest call overwrites it, and cancellation goes
     * through handlerList.
     */
    private HttpHandler listHandler;                 //列表
    /**
     * Gets each request handler added once by the equals check in the request methods;
     * destroyTasks cancels the ones not yet cancelled. Created only in initData, and only when the
     * mode extra is present.
     */
    private List<HttpHandler> handlerList;
    private HttpHandler upDownHandler;               //赞成和反对
    private HttpHandler submitHandler;               //留言
    /**
     * The loads that a pull posts for 2000 ms later, removed in destroyTasks so that none starts
     * after the screen is gone.
     */
    private Runnable refreshTask;
    private Runnable loadMoreTask;

    /**
     * The list the adapter shows, indexed by the positions that item clicks pass in. A refresh
     * replaces it and a load-more appends to it.
     */
    private ArrayList<MessageBoardBean> datas;        //数据源

    /**
     * Request codes for operateRequest; any code other than REQUEST_TYPE_UPDOWN is sent as a
     * message submit.
     */
    private final int REQUEST_TYPE_UPDOWN = 0;
    private final int REQUEST_TYPE_SUBMIT = 1;

    /**
     * Next page to ask for. Refresh and a successful submit reset it to 1, and only a non-empty
     * page moves it on.
     */
    private int mPage = 1;      //默认第一页

    /**
     * Set by agree and disagree clicks together with messageId and upDownType, then read by the
     * vote callback to pick the row it updates.
     */
    private int mPosition = 0;    //默认第一个位置

    private HttpCustomParam.UpDownType upDownType;

    private String messageId;

    /**
     * Intent extra selecting the mode: TYPE_MESSAGE is the public board with an input bar,
     * TYPE_MY_MESSAGE the user's own messages.
     */
    public static final String KEY_MESSAGE_TYPE = "key_message_type";
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_MY_MESSAGE = 1;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottomLl;
    @ViewInject(R.id.et_content)
    private ClearEditText contentEt;
    @ViewInject(R.id.btn_submit)
    private TextView submitBtn;

    /**
     * Mode read from the intent; it is sent with every list request, so it decides which messages
     * the server returns.
     */
    private int type;

    @Override
    protected int loadLayout() {
        return R.layout.activity_message_board;
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields; every other method here dereferences them.
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);

        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without the extra nothing is set up and no list request is sent.
        if(getIntent().hasExtra(KEY_MESSAGE_TYPE)) {
            // A missing value would fall back to TYPE_MESSAGE, but the hasExtra check above
            // already ensures the extra is present.
            type = getIntent().getIntExtra(KEY_MESSAGE_TYPE, TYPE_MESSAGE);

            if(type == TYPE_MESSAGE) {
                setBaseTitle(R.string.message_board);
                showBaseRightImgBtn();
                setBaseRightImgBtnBg(R.mipmap.icon_leave_message);

                bottomLl.setVisibility(View.VISIBLE);
            } else {
                // Any value other than TYPE_MESSAGE takes this branch, so it behaves as the
                // my-messages mode.
                dismissBaseRightImgBtn();
                setBaseTitle(R.string.my_message_board);
                bottomLl.setVisibility(View.GONE);

                //注册广播
                regCloseReceiver();
            }

            // Must exist before initRequest below, which adds its handler to it.
            handlerList = new ArrayList<>();
            swipe.setRefreshEnabled(true);
            swipe.setLoadMoreEnabled(true);

            datas = new ArrayList<>();

            recyclerView.setLayoutManager(new LinearLayoutManager(this));  //纵向的ListView布局管理器
            adapter = new MessageBoardAdapter(this, this.datas);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

            // First load: mPage is still 1 and isFresh is true, so the received page replaces the
            // empty list.
            initRequest(true);
        }
    }

    @Override
    protected void destroyTasks() {
        swipe.removeCallbacks(refreshTask);
        swipe.removeCallbacks(loadMoreTask);
        // handlerList was never created when the intent lacked KEY_MESSAGE_TYPE; then no request
        // was started.
        if(handlerList != null && handlerList.size() != 0) {
            // Cancels every request made so far, whether it is a list, vote or submit request, so
            // that no callback touches views after the screen closes.
            for(HttpHandler handler : handlerList) {
                if(!handler.isCancelled()) {
                    handler.cancel();
                }
            }
        }
    }

    @Override
    protected void onBaseRightImgBtnClick() {
        super.onBaseRightImgBtnClick();

        // Opens a new copy of this screen in my-messages mode. The button is shown only in
        // TYPE_MESSAGE mode.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MESSAGE_TYPE, TYPE_MY_MESSAGE);
        startActivity(MessageBoardActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // After the delay the page goes back to 1 and isFresh is true, so fillData replaces the
        // whole list rather than appending.
        swipe.postDelayed(refreshTask = new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                initRequest(true);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Keeps mPage as the last success left it, so the next page is requested and fillData
        // appends it.
        swipe.postDelayed(loadMoreTask = new Runnable() {
            @Override
            public void run() {
                initRequest(false);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:    //留言
                // The message text is read from contentEt only when the request is built.
                operateRequest(REQUEST_TYPE_SUBMIT, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemAgreeClick(View view, int position) {
        this.mPosition = position;
        // The position indexes datas directly, so it must match the list the adapter is showing.
        this.messageId = datas.get(position).getMessageId();
        this.upDownType = HttpCustomParam.UpDownType.TYPEUP;
        operateRequest(REQUEST_TYPE_UPDOWN, false, false);
    }

    @Override
    public void onItemDisagreeClick(View view, int position) {
        this.mPosition = position;
        this.messageId = datas.get(position).getMessageId();
        this.upDownType = HttpCustomParam.UpDownType.TYPEDOWN;
        operateRequest(REQUEST_TYPE_UPDOWN, false, false);
    }

    /**
     * Reply clicks are received but do nothing.
     */
    @Override
    public void onItemReplyClick(View view, int position) {

    }

    /**
     * 获取留言列表
     */
    protected void initRequest(final boolean isFresh) {
        // POSTs for page mPage of the current mode. isFresh is captured so the callback knows
        // whether to replace the list or append to it.
        listHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getMessageList(mPage, type),
                new RequestListener<ResultData<List<MessageBoardBean>>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<MessageBoardBean>>> responseInfo,
                                          Object o) {
                        //刷新停止
                        swipe.setLoadingMore(false);
                        // Both indicators are stopped whichever gesture started the load. The
                        // failure callback does the same.
                        swipe.setRefreshing(false);

                        ResultData<List<MessageBoardBean>> result = (ResultData<List<MessageBoardBean>>) o;
                        if(result != null) {
                            switch (result.getStatus()) {
                                // A system error shows a toast and leaves both the list and the
                                // page number unchanged.
                                case RequestResult.RESULT_SYSTEM_ERROR:

                                    showToast(getString(R.string.result_system_error));
                                    break;
                                default: {
                                    // With no data the callback ends here, leaving the list and
                                    // mPage as they were.
                                    if(result.getData() == null) {
                                        return;
                                    }

                                    // An empty page at the end of the list leaves the page
                                    // as it is, so the next load asks for it again.
                                    if(!result.getData().isEmpty()) {
                                        mPage ++;
                                    }
                                    // Example: a load-more with mPage 2 that returns 10 items
                                    // moves mPage to 3 and appends the 10 items.
                                    fillData(result.getData(), isFresh);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //刷新停止
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                    }
                });

        // Each call makes a new handler, which is added unless equals matches one already in the
        // list.
        if(handlerList.size() != 0) {
            boolean hasHandler = false;
            for (HttpHandler handler : handlerList) {
                if(handler.equals(this.listHandler)) {
                    hasHandler = true;
                }
            }

            if(!hasHandler) {
                handlerList.add(this.listHandler);
            }
        } else {
            handlerList.add(this.listHandler);
        }
    }

    /**
     * 填充数据
     * @param datas
     * @param isFresh
     */
    private void fillData(List<MessageBoardBean> datas, boolean isFresh) {
        // On refresh the old list is emptied, then datas points at the received list itself. Later
        // load-more pages are appended to that list.
        if(isFresh) {
            this.datas.clear();
            this.datas = (ArrayList<MessageBoardBean>) datas;
        } else {
            this.datas.addAll(datas);
        }

        // The adapter always gets the current datas reference, because a refresh swaps that
        // reference.
        adapter.setDatas(this.datas);
    }

    @Override
    protected void operateRequest(int requestType, boolean isAgainFlag, boolean isFresh) {
        // The dialog shown here is dismissed in both the success and failure callbacks of each
        // request.
        showProgressDialog();

        if(requestType == REQUEST_TYPE_UPDOWN) {
            requestUpDown(requestType, isAgainFlag, isFresh);
        } else {
            requestMessageSubmit(requestType, isAgainFlag, isFresh);
        }
    }

    /**
     * 赞成和反对
     * @param requestType
     * @param isAgainFlag
     * @param isFresh
     */
    private void requestUpDown(final int requestType, final boolean isAgainFlag, final boolean isFresh) {
        // Uses the upDownType and messageId set by the last item click.
        upDownHandler = new HttpRequest().request(HttpCustomParam.getMessageUpDown(upDownType, messageId),
                new RequestListener<ResultData<String>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object o) {
                        dismissProgressDialog();

                        ResultData<String> result = (ResultData<String>) o;
                        if (result != null) {
                            switch (result.getStatus()) {
                                case RequestResult.RESULT_OK: {
                                    // On success only the local count changes; no reload happens.
                                    // Example: an up count of "5" is parsed to 5, pre-incremented
                                    // to 6 and stored as "6".
                                    if (upDownType.equals(HttpCustomParam.UpDownType.TYPEUP)) {
                                        int point = Integer.parseInt(datas.get(mPosition).getUpCount().toString());
                                        datas.get(mPosition).setUpCount(++point + "");
                                    } else {
                                        int point = Integer.parseInt(datas.get(mPosition).getDownCount().toString());
                                        datas.get(mPosition).setDownCount(++point + "");
                                    }
                                    // Redraws just the voted row.
                                    adapter.notifyItemChanged(mPosition);
                                }
                                break;
                                case RequestResult.RESULT_UP_DOWN_REPEAT: {
                                    showToast(getString(R.string.result_up_down_repeat));
                                }
                                break;
                                case RequestResult.RESULT_SESSION_TIMEOUT: {
                                    // Passes the original arguments on to autoLogin.
                                    autoLogin(requestType, isAgainFlag, isFresh);
                                }
                                break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN: {
                                    showUserOtherLoginDialog();
                                }
                                break;
                                case RequestResult.RESULT_PARAM_ERROR: {
                                    showToast(getString(R.string.result_param_error));
                                }
                                break;
                                case RequestResult.RESULT_SYSTEM_ERROR: {
                                    showToast(getString(R.string.result_system_error));
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                    }
                });

        if(handlerList.size() != 0) {
            boolean hasHandler = false;
            for (HttpHandler handler : handlerList) {
                if(handler.equals(this.upDownHandler)) {
                    hasHandler = true;
                }
            }

            if(!hasHandler) {
                handlerList.add(this.upDownHandler);
            }
        } else {
            handlerList.add(this.upDownHandler);
        }
    }

    /**
     * 我要留言
     * @param requestType
     * @param isAgainFlag
     * @param isFresh
     */
    private void requestMessageSubmit(final int requestType, final boolean isAgainFlag, final boolean isFresh) {
        // Sends the input text with surrounding spaces trimmed.
        submitHandler = new HttpRequest().request(HttpCustomParam.getMessageSubmit(contentEt.getText()
                        .toString().trim()),
                new RequestListener<ResultData<String>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<String>> responseInfo, Object o) {
                        dismissProgressDialog();

                        ResultData<String> result = (ResultData<String>) o;
                        if(result != null) {
                            switch (result.getStatus()) {
                                case RequestResult.RESULT_OK:
                                    showToast(getString(R.string.submit_sucess));
                                    // After a successful post the input is cleared and the list
                                    // reloads from page 1, replacing what was shown.
                                    contentEt.setText("");
                                    mPage = 1;
                                    initRequest(true);
                                break;
                                case RequestResult.RESULT_SESSION_TIMEOUT:
                                    autoLogin(requestType, isAgainFlag, isFresh);
                                    break;
                                case RequestResult.RESULT_USER_OTHER_LOGIN:
                                    showUserOtherLoginDialog();
                                    break;
                                case RequestResult.RESULT_SYSTEM_ERROR:
                                    showToast(getString(R.string.result_system_error));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                    }
                });

        // Same handler bookkeeping as in initRequest, so destroyTasks can cancel the submit.
        if(handlerList.size() != 0) {
            boolean hasHandler = false;
            for (HttpHandler handler : handlerList) {
                if(handler.equals(this.submitHandler)) {
                    hasHandler = true;
                }
            }

            if(!hasHandler) {
                handlerList.add(this.submitHandler);
            }
        } else {
            handlerList.add(this.submitHandler);
        }
    }
}
