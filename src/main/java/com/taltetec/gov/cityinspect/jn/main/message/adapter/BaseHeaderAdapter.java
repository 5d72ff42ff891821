/*
 * Binds list data for RecyclerView adapters that may show one header row above their data rows. A
 * subclass builds holders in onCreateViewHolder and fills data rows in onBindData. This class
 * turns adapter positions into list indexes, shifting them by one while a header is set, and it
 * counts the rows. Call addHeader and setOnItemClickListener before any holder is built, because
 * each holder checks the header view and copies the listener when it is made.
 */
package com.taltetec.gov.cityinspect.jn.main.message.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.taltetec.eframe.view.ViewInjectUtils;

import java.util.List;

public abstract class BaseHeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER = 1;
    public static final int BODY = 2;
    private boolean isHeander = false;
    private LayoutInflater mInflater;
    private List<T> mData;
    protected Context mContext;
    private View headerV;
    private OnItemClickListener mOnItemClickListener;

    public BaseHeaderAdapter(Context mContext, List<T> data) {
        this.mContext = mContext;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<T> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header, adapter position 3 becomes list index 2. The header's own position 0
        // becomes -1 and fails the range check, so onBindData is never called for it.
        if (isHeander) {
            position--;
        }
        if (position >= 0 && position <= mData.size() - 1) {
            T bean = mData.get(position);
            onBindData(holder, bean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeander && position == 0 ? HEADER : BODY;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows even when a header is set, so the header never shows
        // alone. With a header and 4 items the count is 5.
        return mData != null && !mData.isEmpty() ? (isHeander ? mData.size() + 1 : mData.size()) : 0;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public View getHeaderView() {
        return headerV;
    }

    public void addHeader(@LayoutRes int layoutId) {
        if (layoutId != 0) {
            isHeander = true;
            headerV = mInflater.inflate(layoutId, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null or empty list is ignored and the old rows stay, while setDatas takes any list.
     */
    public void refleshData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    protected abstract void onBindData(RecyclerView.ViewHolder holder, T bean);

    abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;

        BaseViewHolder(View view) {
            super(view);
            // The header view gets no item field injection; a holder being built has no adapter
            // position yet, so the view itself tells the header.
            if (!isHeander || view != headerV) {
                ViewInjectUtils.inject(this, view);
            }
            // The listener is copied here, so a listener set later reaches only holders built
            // after it.
            mListener = mOnItemClickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The position is the raw adapter position. The flag says whether the adapter has
                // a header, not whether this row is the header, so the receiver must subtract one
                // itself.
                mListener.onItemClick(view, getAdapterPosition(), isHeander);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isHeader);
    }
}
