/*
 * Shows one channel's items in a RecyclerView wrapped in a SwipeToLoadLayout, with pull-to-refresh
 * and load-more. initData sends the first POST, for page mPage of the channel. Each successful
 * response clears both swipe indicators and advances mPage when the page is not empty. It then
 * either replaces or appends to datas and hands the list to the adapter. Refresh and load-more
 * wait 2 seconds before requesting, and refresh first resets mPage to 1. Tapping an item opens a
 * web view with a detail address built from the item's record id, plus its title.
 */
package com.taltetec.gov.cityinspect.jn.main.government.view;

import android.os.Bundle;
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
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomFragment;
import com.taltetec.gov.cityinspect.jn.main.government.adapter.GovernmentAdapter;
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewChannelBean;
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewListBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

public class GovernmentBaseFragment extends CustomFragment implements OnRefreshListener, OnLoadMoreListener, GovernmentAdapter.OnItemClickListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView targetSwipe;
    @ViewInject(R.id.swipe)
    SwipeToLoadLayout swipe;
    /**
     * Backs the adapter: a refresh replaces it, load-more extends it, and onItemClick reads it by
     * position.
     */
    private List<NewListBean> datas;
    private GovernmentAdapter adapter;
    private NewChannelBean newChannelBean;
    /**
     * Page number sent with the next request; it starts at 1, refresh resets it to 1, and it
     * advances only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Each new request overwrites this handle, so destroyTasks cancels only the most recent
     * request.
     */
    private HttpHandler handler;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_government_base;
    }

    @Override
    protected void initViews(View view) {
        ViewInjectUtils.inject(this, view);
        // Read back from the arguments, which a page that the pager restores after recreation keeps.
        newChannelBean = (NewChannelBean) getArguments().getSerializable("channel");
        datas = new ArrayList<>();
        adapter = new GovernmentAdapter(getActivity(), datas);
    }

    @Override
    protected void initViewsListener() {
        swipe.setOnLoadMoreListener(this);
        swipe.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        swipe.setRefreshEnabled(true);
        swipe.setLoadMoreEnabled(true);
        targetSwipe.setLayoutManager(new LinearLayoutManager(getActivity()));
        targetSwipe.setAdapter(adapter);
        // The first load is a fresh one, for page 1.
        initRequst(true);
    }

    private void initRequst(final boolean isFresh){
        // A load that a pull posted 2 seconds earlier finds the page's view gone once the page is
        // destroyed, and then starts nothing.
        if (null == getView()) {
            return;
        }
        handler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,HttpCustomParam.getGovernmentItemParam(newChannelBean.getChannelId(),mPage), new RequestListener<ResultData<List<NewListBean>>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<List<NewListBean>>> responseInfo, Object object) {
                // Both indicators are cleared whichever gesture started the request, so the UI
                // never stays stuck in a loading state.
                swipe.setLoadingMore(false);
                swipe.setRefreshing(false);
                ResultData<List<NewListBean>> resultData = (ResultData<List<NewListBean>>)object;
                if (null != resultData && null != resultData.getData()) {
                    // An empty list at the end leaves the page as it is, so the next load-more asks
                    // for it again.
                    if (!resultData.getData().isEmpty()) {
                        // The first fresh load returns items, so mPage becomes 2, and the next
                        // load-more asks for page 2.
                        mPage++;
                    }
                    fillData(resultData.getData(), isFresh);
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                swipe.setLoadingMore(false);
                swipe.setRefreshing(false);
            }
        });
    }

    private void fillData(List<NewListBean> data,boolean isFresh){
        if(isFresh){
            // A fresh load empties the old list and adopts the response list itself as datas, so
            // later load-more pages are appended into that list.
            datas.clear();
            datas = data;
        }else{
            datas.addAll(data);
        }
        // The adapter is handed datas every time, so it follows the replacement that a refresh
        // makes.
        adapter.setDatas(datas);
    }

    @Override
    protected void destroyTasks() {
        // Cancels the latest request only if it is still running.
        if (null != handler && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // The 2-second delay keeps the refresh spinner up before the request; the request
        // callbacks stop it.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After two load-mores mPage is 3. Refresh sets it to 1 and asks for page 1, and
                // success makes it 2 again.
                mPage = 1;
                initRequst(true);
            }
        }, 2000);
    }


    @Override
    public void onLoadMore() {
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load-more sends the current mPage unchanged; it advances only when a non-empty
                // page succeeds.
                initRequst(false);
            }
        }, 2000);
    }

    @Override
    public void onItemClick(View view, int postion) {
        Bundle bundle = new Bundle();
        // The address is a fixed detail prefix plus the tapped item's record id; postion indexes
        // datas, the same list the adapter shows.
        String url =    "http://news.cityportal.example/publicservice/app/news/detail/"+datas.get(postion).getRecordId();
        bundle.putString("url",url );
        // Extras read by BaseWebViewActivity: the address, a collect type of 1 and the item's
        // title.
        bundle.putInt("collect_type", 1);
        bundle.putString("item", datas.get(postion).getTitle());
        startActivity(BaseWebViewActivity.class, bundle);

    }

    /**
     * Called right after construction, before the pager adds the page, because the channel also
     * has to go into the arguments under "channel" for initViews to read back.
     */
    public void setData(NewChannelBean data) {
        this.newChannelBean = data;
        Bundle args = new Bundle();
        args.putSerializable("channel", data);
        setArguments(args);
    }


}
