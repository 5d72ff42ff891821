/*
 * Shows a paged, keyword-searchable list of punishment decision documents and opens the attachment
 * of a tapped row. inquireData posts the keywords and mPage. Each non-empty response advances
 * mPage and either replaces mData (refresh or search) or appends to it (load more), and the
 * adapter shows the list under one header row. Search and pull-to-refresh reset mPage to 1 first,
 * while load-more requests the page left by the last non-empty response. A tapped row opens its
 * cached file, or downloads it if write permission is granted.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.taltetec.gov.cityinspect.jn.common.FileDownOpenManager;
import com.taltetec.gov.cityinspect.jn.main.message.adapter.BaseHeaderAdapter;
import com.taltetec.gov.cityinspect.jn.main.message.adapter.PunishAdapter;
import com.taltetec.gov.cityinspect.jn.main.message.bean.PunishBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处罚决定书 列表
 */
public class PunishListActivity extends CustomActivity implements View.OnClickListener, BaseHeaderAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    public static final String TAG = PunishListActivity.class.getName();

    @ViewInject(R.id.et_search_case)
    private EditText searchET;
    @ViewInject(R.id.iv_search_case)
    private ImageView searchIV;
    @ViewInject(R.id.swipe)
    private SwipeToLoadLayout swipe;
    @ViewInject(R.id.swipe_target)
    private RecyclerView mListRV;

    private PunishAdapter mAdapter;
    private List<PunishBean> mData;
    private HttpHandler<ResultData<List<PunishBean>>> httpHandler;
    /**
     * Next page to request, starting at 1. After pages 1 and 2 have loaded it is 3.
     */
    private int mPage = 1;
    /**
     * Holds the last search text so refresh and load-more repeat the same search. The first load
     * passes null instead.
     */
    private String keywords = "";

    private FileDownOpenManager fileDownOpen;
    /**
     * The loads that a pull posts for 2 seconds later, removed in destroyTasks so that none starts
     * after the screen is gone.
     */
    private Runnable refreshTask;
    private Runnable loadMoreTask;

    @Override
    protected int loadLayout() {
        return R.layout.activity_punish_list;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
        mData = new ArrayList<>();
        // The adapter starts with the same list instance as mData.
        mAdapter = new PunishAdapter(this, mData);
        // The header takes the first adapter row, which onItemClick offsets.
        mAdapter.addHeader(R.layout.head_search_result);
        mListRV.setLayoutManager(new LinearLayoutManager(this));
        mListRV.setAdapter(mAdapter);
    }

    @Override
    protected void initViewsListener() {
        searchIV.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(getString(R.string.title_punish));
        swipe.setRefreshEnabled(true);
        swipe.setLoadMoreEnabled(true);
        // The first load runs with no keywords on page 1 and replaces the list.
        inquireData(null, true);
    }

    @Override
    protected void destroyTasks() {
        swipe.removeCallbacks(refreshTask);
        swipe.removeCallbacks(loadMoreTask);
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel();
        }

        if(fileDownOpen != null){
            fileDownOpen.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_case:
                searchCase();
                break;
        }

    }
    @Override
    public void onItemClick(View view, int position, boolean isHeader) {
        if (isHeader) {
            // When isHeader is true, 1 is subtracted, so position 3 becomes data index 2. Position
            // 0 becomes -1 and is dropped by the check below.
            position -= 1;
        }
        if (position < 0 || position >= mData.size()) {
            return;
        }
        PunishBean bean = mData.get(position);

        // The manager is created on the first tap only, and destroyTasks clears it only if it
        // exists.
        if (fileDownOpen == null) {
            fileDownOpen = FileDownOpenManager.getInstance(this);
        }
        String url = bean.getAttachPath();
        // A URL with no slash has no file name to take, so it is rejected with a toast.
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            showToast(getString(R.string.file_find_failed));
            return;
        }
        // The name is the text after the last slash, so "a/b/doc.pdf" gives "doc.pdf".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if(TextUtils.isEmpty(fileName)){
            // A path that ends in a slash takes the name before that slash.
            fileName = url.substring(url.lastIndexOf("/", url.length() - 2) + 1, url.length() - 1);
        }
        // The cache path is the cache directory plus the file name. A file already there is opened
        // without downloading.
        String path = FileManageUtils.getFileCacheDir() + fileName;
        if (FileManageUtils.getFileIsExist(path)) {
            fileDownOpen.openFile(path);
        } else {
            // The download starts only if checkPermission returns true; otherwise the tap does
            // nothing more.
            if (checkPermission(REQUEST_CODE_PERMISSION_WRITE)) {
                fileDownOpen.downAndOpenFile(url, path);
            }
        }
    }

    private void searchCase() {
        // The trimmed text is kept for later refresh and load-more, and the page resets so results
        // replace the list.
        keywords = searchET.getText().toString().trim();
        mPage = 1;
        inquireData(keywords, true);
    }

    private void fillData(List<PunishBean> data, boolean isFresh) {
        if (data == null) {
            return;
        }
        // A refresh makes mData the response list itself, and later load-more pages are appended
        // to that list.
        if (isFresh) {
            mData.clear();
            mData = data;
        } else {
            mData.addAll(data);
        }
        // The adapter is handed mData after every change, because a refresh swaps the instance.
        mAdapter.setDatas(mData);
    }


    private void inquireData(String keywords, final boolean isFresh) {
        showProgressDialog();
        httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getPunishListParam(keywords, mPage),
                new RequestListener<ResultData<List<PunishBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<PunishBean>>> responseInfo, Object object) {
                        dismissProgressDialog();
                        // Both swipe indicators are stopped whichever gesture started the load.
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        ResultData<List<PunishBean>> resultData = (ResultData<List<PunishBean>>) object;
                        // An empty page on refresh shows a toast and empties the list; on load-more
                        // it ends silently.
                        if (resultData == null || resultData.getData() == null || resultData.getData().isEmpty()) {
                            // If resultData is non-null but its data is null, fillData returns
                            // early and the old rows stay. Only an empty list replaces them.
                            if (isFresh) {
                                showToast(getString(R.string.no_data_find));
                                if (resultData != null) {
                                    fillData(resultData.getData(), true);
                                }
                            }
                            return;
                        }
                        // mPage advances only here, so an empty or failed load-more asks for the
                        // same page next time.
                        mPage += 1;
                        fillData(resultData.getData(), isFresh);
                    }

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        dismissProgressDialog();
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        exception.printStackTrace();
                        // On failure neither mPage nor mData changes; only a toast is shown.
                        showToast(getString(R.string.can_not_get_data));
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // After 2000 ms, requests the next page with the last keywords and appends it. The task is
        // kept in a field so that destroyTasks can remove it.
        swipe.postDelayed(loadMoreTask = new Runnable() {
            @Override
            public void run() {
                inquireData(keywords, false);
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        swipe.postDelayed(refreshTask = new Runnable() {
            @Override
            public void run() {
                // The page resets when the delayed task runs, not when the pull starts.
                mPage =1;
                inquireData(keywords, true);
            }
        }, 2000);
    }

}
