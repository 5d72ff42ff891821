/*
 * Lists the current user's saved collection entries, loaded from the local database in the
 * background, and opens a tapped entry in the web view page. Each onResume starts an AsyncTask
 * that reads the entries for the stored user's phone number. Its onPostExecute keeps them in mData
 * and builds a fresh adapter. Clicks read from that same mData, and destroyTasks drops it and
 * cancels a running load.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.usercenter.adapter.CollectAdapter;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.db.operate.CollectionBLL;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import java.util.List;

/**
 * 我的收藏页面
 */
public class UserCollectionActivity extends CustomActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_list)
    private ListView mListView;
    /**
     * Backs both the adapter and the click lookups; it is null until the first load finishes and
     * again after destroyTasks.
     */
    private List<CollectionBean> mData;
    private AsyncTask<Void, Void, List<CollectionBean>> mTask;
    private CollectAdapter mAdapter;

    @Override
    protected int loadLayout() {
        return R.layout.activity_user_collection;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    protected void initViewsListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.my_collection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list after returning from the detail page, so it
        // matches the database at that moment.
        inquireData();
    }

    @Override
    protected void destroyTasks() {
        mData = null;
        System.gc();
        if (mTask != null && !mTask.isCancelled()) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a load stopped
            // here never touches mData or the list.
            mTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks that come before the data arrives or fall outside the list; with three
        // entries, positions 0 to 2 pass and position 3 returns.
        if (mData == null || mData.isEmpty() || position < 0 || position > mData.size() - 1) {
            return;
        }
        CollectionBean bean = mData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", bean.getItemUrl());
        bundle.putInt("collect_type", bean.getType());
        bundle.putString("item", bean.getItem());
        startActivity(BaseWebViewActivity.class, bundle);
    }

    private void inquireData() {
        mTask = new AsyncTask<Void, Void, List<CollectionBean>>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected List<CollectionBean> doInBackground(Void... params) {
                CollectionBLL collectionBLL = new CollectionBLL(getApplicationContext());
                // Entries are looked up by the phone number from the stored login, not by a
                // separate user id.
                return collectionBLL.selectByUserId(SharedPreUtils.getInstance().getUserMsg().getTelphone());
            }

            @Override
            protected void onPostExecute(List<CollectionBean> collections) {
                dismissProgressDialog();
                mData = collections;
                fillData();
            }
        };
        mTask.execute();
    }

    private void fillData() {
        mAdapter = new CollectAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }
}
