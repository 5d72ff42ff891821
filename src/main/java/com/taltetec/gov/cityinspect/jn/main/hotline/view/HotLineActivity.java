/*
 * Screen that lists hotline numbers and dials the one tapped. initData sets up an empty list and
 * the adapter, then sends one GET for the hotlines. On success the response list replaces datas
 * and goes to the adapter, so activity and adapter read the same list. A tap looks up the number
 * in datas by position and starts a call only when the permission check passes. destroyTasks
 * cancels the request if one was started.
 */
package com.taltetec.gov.cityinspect.jn.main.hotline.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.taltetec.gov.cityinspect.jn.main.hotline.adapter.HotLineAdapter;
import com.taltetec.gov.cityinspect.jn.main.hotline.bean.HotLineListBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

public class HotLineActivity extends CustomActivity implements HotLineAdapter.OnItemClickListener {

    @ViewInject(R.id.rv_hotline_phone)
    RecyclerView mRvHotlinePhone;//热线电话列表

    private HttpHandler httpHandler;
    private HotLineAdapter adapter;
    /**
     * Shared with the adapter. onItemClick indexes it with adapter positions, which match only
     * because both hold the same list.
     */
    private List<HotLineListBean> datas;



    @Override
    protected int loadLayout() {
        return R.layout.activity_hot_line;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
    }

    @Override
    protected void initData() {
        setBaseTitle(getResources().getString(R.string.hotline));
        // An empty list lets the adapter report zero rows while the request is in flight.
        datas = new ArrayList<>();
        adapter = new HotLineAdapter(this, datas);
        mRvHotlinePhone.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        mRvHotlinePhone.setAdapter(adapter);
        initRequst();
    }

    @Override
    protected void destroyTasks() {
        // Cancels the hotline request whenever one was started.
        if (null != httpHandler) {
            httpHandler.cancel();
        }
    }

    /**
     * 网络请求
     */
    private void initRequst() {
        // Both callbacks dismiss this dialog, so it goes away on success and on failure.
        showProgressDialog();
        httpHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.GET, HttpCustomParam.getHotLineParam(), new RequestListener<ResultData<List<HotLineListBean>>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<List<HotLineListBean>>> responseInfo, Object object) {
                dismissProgressDialog();
                ResultData<List<HotLineListBean>> resultData = (ResultData<List<HotLineListBean>>) object;
                // A null result or null data list keeps the empty list, and no rows appear.
                if (null != resultData && null != resultData.getData()) {
                    // datas is reassigned before changeItem, so taps index the same list the
                    // adapter displays.
                    datas = resultData.getData();
                    adapter.changeItem(datas);
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Tapping the third row reads the third entry, datas.get(2).
        String num = datas.get(postion).getHotline();
        // The call only starts if checkPermission passes. If
        // the check fails, the tap does nothing.
        if (checkPermission(REQUEST_CODE_PERMISSION_CALL)) {
            // The CALL action dials the number directly rather than opening the dialer; a number
            // "123" becomes the URI "tel:123".
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+num));
            startActivity(phoneIntent);
        }
    }
}
