/*
 * Runs the favourites (collection) database operations off the main thread. Each public method
 * starts an AsyncTask that builds a CollectionBLL on the application context, inserts, deletes or
 * looks up a record in the background, and then passes a single boolean to an optional callback on
 * the main thread. One lazily created instance is shared across callers.
 */
package com.taltetec.gov.cityinspect.jn.common;

import android.content.Context;
import android.os.AsyncTask;

import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.db.operate.CollectionBLL;

/**
 * 收藏管理类
 *
 */
public class CollectManager {

    /**
     * volatile so that the double-checked locking in getInstance never publishes a half-built
     * object to another thread.
     */
    private static volatile CollectManager instance;
    private Context context;

    public static interface CollectCallback {
        public void onResult(boolean isSuccess);
    }

    private CollectManager(Context context) {
        // Keeps only the application context, so the shared instance does not hold on to the
        // Activity that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking creates the instance once. Only the first caller's context is used,
     * and later calls ignore their argument.
     */
    public static CollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager(context);
                }
            }
        }

        return instance;
    }

    public void collect(final CollectionBean bean, final CollectCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                CollectionBLL bll = new CollectionBLL(context);

                // The insert result is passed through unchanged to onPostExecute, which runs on
                // the main thread.
                return bll.insert(bean);
            }

            @Override
            protected void onPostExecute(Boolean isSuc) {
                if (callback != null) {
                    callback.onResult(isSuc);
                }
            }
        }.execute();
    }

    /**
     * The favourite is identified by the pair of item URL and phone number. The callback receives
     * whatever deleteItem reports.
     */
    public void cancelCollect(final String itemUrl, final String telPhone, final CollectCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                CollectionBLL bll = new CollectionBLL(context);

                return bll.deleteItem(itemUrl, telPhone);
            }

            @Override
            protected void onPostExecute(Boolean isSuc) {
                if (callback != null) {
                    callback.onResult(isSuc);
                }
            }
        }.execute();
    }

    /**
     * Here the callback's flag means "a record exists for this URL and phone pair", not that an
     * operation succeeded.
     */
    public void isCollected(final String itemUrl, final String telPhone, final CollectCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                CollectionBLL bll = new CollectionBLL(context);

                CollectionBean bean = bll.selectByItemId(itemUrl, telPhone);
                return bean != null;
            }

            @Override
            protected void onPostExecute(Boolean isSuc) {
                if (callback != null) {
                    callback.onResult(isSuc);
                }
            }
        }.execute();
    }
}
