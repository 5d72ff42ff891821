/*
 * Shows one message channel as a paged list with pull-to-refresh and load-more, and opens an
 * item's attached file when the item is tapped. The channel and a source code come from the
 * fragment arguments. initRequst posts the channel type id, that code and mPage. Its callback
 * stops both spinners and hands the page to fillData, which replaces the list on refresh and
 * appends on load-more. A tap turns the adapter position back into a list index, takes a file name
 * from the attachment path, and opens the cached copy or downloads it.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.os.Bundle;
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
import com.taltetec.eframe.utils.LOG;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomFragment;
import com.taltetec.gov.cityinspect.jn.common.FileDownOpenManager;
import com.taltetec.gov.cityinspect.jn.main.message.adapter.MessageAdapter;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageChannelBean;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageListBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MessageBaseFragment extends CustomFragment implements OnRefreshListener,
        OnLoadMoreListener, MessageAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_FROM = "key_from";
    public static final String TAG = MessageBaseFragment.class.getName();

    private HttpHandler handler;
    private HttpHandler<File> fileRequest;
    private MessageChannelBean mMessageChannelBean;
    /**
     * Stays 0 when the arguments lack KEY_FROM, because Bundle.getInt defaults to 0.
     */
    private int keyFrom;
    @ViewInject(R.id.swipe)
    private SwipeToLoadLayout swipe;
    @ViewInject(R.id.swipe_target)
    private RecyclerView targetSwipe;

    private MessageAdapter adapter;
    private List<MessageListBean> datas;
    private FileDownOpenManager fileDownOpen;
    private final int REQUEST_CODE_WRITE = 5555;
    /**
     * The next page to ask for. It starts at 1, refresh resets it to 1, and it grows by one only
     * after a non-empty page.
     */
    private int mPage = 1;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_government_base;
    }

    @Override
    protected void initViews(View view) {
        ViewInjectUtils.inject(this, view);
        // The adapter and this field start out as the same list. fillData later puts new lists
        // here and passes each one to the adapter.
        datas = new ArrayList<>();
        targetSwipe.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), datas);
        targetSwipe.setAdapter(adapter);
    }


    @Override
    protected void initViewsListener() {
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
        // Holders copy the listener when they are built, so only holders made after this call
        // report clicks.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        swipe.setRefreshEnabled(true);
        swipe.setLoadMoreEnabled(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessageChannelBean = (MessageChannelBean) bundle.getSerializable(KEY_CHANNEL);
            keyFrom = bundle.getInt(KEY_FROM);
        }
        // The first load counts as a refresh, so it replaces the empty list.
        initRequst(true);
    }

    private void initRequst(final boolean isFresh) {
        // A load that a pull posted 2000 ms earlier finds the page's view gone once the page is
        // destroyed, and then starts nothing.
        if (null == getView()) {
            return;
        }
        // Without a channel no request is made, and the list stays empty.
        if (mMessageChannelBean == null) {
            LOG.e(TAG, "ChannelBean is NULL");
            return;
        }
        handler = new HttpRequest().request(
                HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.gettMessageItemParam(mMessageChannelBean.getTypeId(), keyFrom, mPage),
                new RequestListener<ResultData<List<MessageListBean>>>() {

                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<MessageListBean>>> responseInfo, Object o) {
                        // Both spinners stop on success and on failure, whichever gesture started
                        // the request.
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                        ResultData<List<MessageListBean>> resultData = (ResultData<List<MessageListBean>>) o;
                        if (resultData != null && resultData.getData() != null) {
                            if (!resultData.getData().isEmpty()) {
                                // An empty page leaves mPage unchanged, so the next load-more asks
                                // for the same page again.
                                mPage++;
                            }
                            LOG.e(TAG, "resultData.getData():" + resultData.getData().toString());
                            fillData(resultData.getData(), isFresh);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        swipe.setLoadingMore(false);
                        swipe.setRefreshing(false);
                    }
                });

    }

    private void fillData(List<MessageListBean> data, boolean isFresh) {
        if (data != null) {
            if (isFresh) {
                // On refresh the new page replaces the list outright. On load-more it is appended,
                // so page 2 follows page 1.
                datas.clear();
                datas = data;
            } else {
                datas.addAll(data);
            }
            adapter.setDatas(datas);
        }
    }

    @Override
    protected void destroyTasks() {
        // Cancels whichever requests are still running and releases the file manager when the page
        // is torn down.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        if (fileRequest != null && !fileRequest.isCancelled()) {
            fileRequest.cancel();
        }
        if(fileDownOpen!=null){
            fileDownOpen.clear();
        }
    }


    @Override
    public void onRefresh() {
        swipe.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Refresh goes back to page 1, but only after the 2000 ms delay.
                mPage=1;
                initRequst(true);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        swipe.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Load-more keeps the current mPage and appends what comes back.
                initRequst(false);
            }
        }, 2000);
    }

    @Override
    public void onItemClick(View view, int position, boolean isHeader) {
        if (isHeader) {
            // The flag marks an adapter that has a header. Subtracting one turns the adapter
            // position into a list index, so position 1 becomes item 0.
            position--;
        }
        if (position >= 0 && position <= datas.size() - 1) {
            if (fileDownOpen == null) {
                // The file manager is fetched on the first tap only and kept for later taps and
                // for clearing in destroyTasks.
                fileDownOpen = FileDownOpenManager.getInstance(getActivity());
            }
            MessageListBean bean = datas.get(position);
            String url = bean.getAttachPath();
            if (!TextUtils.isEmpty(url) && url.contains("/")) {
                // For a path ending in /b/report.pdf the name is report.pdf.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(fileName)) {
                    // If the path ends in a slash, the name is the one before that slash.
                    fileName = url.substring(url.lastIndexOf("/", url.length() - 2) + 1, url.length() - 1);
                }
                // The cached copy is looked up under the same name, so a later tap on the same
                // attachment opens it without downloading.
                String path = FileManageUtils.getFileCacheDir() + fileName;
                if (FileManageUtils.getFileIsExist(path)) {
                    fileDownOpen.openFile(path);
                } else if (checkPermission(CustomActivity.REQUEST_CODE_PERMISSION_WRITE)) {
                    fileDownOpen.downAndOpenFile(url, path);
                }
            } else {
                // A path that is empty or has no slash gives no file name, so a toast reports the
                // failure.
                showToast(getString(R.string.file_find_failed));
            }
        }

    }


}
