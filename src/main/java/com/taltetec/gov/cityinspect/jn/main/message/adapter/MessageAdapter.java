/*
 * Shows message items, each with a project name and project code, in a RecyclerView, with an
 * optional header row on top. It uses the same position rules as the shared header adapter but
 * builds and fills its own holder. A header holder wraps the single header view inflated by
 * addHeader, and body holders inflate the common item layout. A click reaches the listener that
 * each holder copied when it was made, together with the adapter position and the header flag.
 */
package com.taltetec.gov.cityinspect.jn.main.message.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageListBean;
import com.taltetec.gov.cityinspect.jn.utils.StringUtil;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyHolder> {
    /**
     * Only addHeader sets this, and only for a nonzero layout id. Once true it never resets, and
     * every position read in this class then shifts by one.
     */
    private boolean isHeander = false;
    private static final int HEADER = 1;
    private static final int BODY = 2;
    private LayoutInflater mInflater;
    private List<MessageListBean> mData;
    private View headerV;
    private OnItemClickListener mOnItemClickListener;


    public MessageAdapter(Context mContext, List<MessageListBean> datas) {
        mData = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<MessageListBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = null;
        if (viewType == HEADER) {
            // Every header holder wraps the same view object, inflated once in addHeader.
            holder = new MyHolder(headerV, mOnItemClickListener);
        } else {
            View view = mInflater.inflate(R.layout.item_message_common, parent, false);
            holder = new MyHolder(view, mOnItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if (isHeander) {
            // Position 0 becomes -1 here, so the header holder, whose name and num fields were
            // never injected, is never written to.
            position--;
        }
        if (position >= 0 && position <= mData.size() - 1) {
            MessageListBean bean = mData.get(position);
            holder.name.setText(StringUtil.neverNull(bean.getProjectName()));
            holder.num.setText(StringUtil.neverNull(bean.getProjectCode()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeander && position == 0 ? HEADER : BODY;
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives no rows at all, header included. Three items under a header
        // give four rows.
        return mData != null && !mData.isEmpty() ? (isHeander ? mData.size() + 1 : mData.size()) : 0;
    }

    public void addHeader(@LayoutRes int layoutId) {
        if (layoutId != 0) {
            isHeander = true;
            // The view is inflated without a parent, so the root layout params in the header
            // layout are not applied.
            headerV = mInflater.inflate(layoutId, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void refleshData(List<MessageListBean> data) {
        // Only a non-empty list replaces the data. An empty result leaves the current rows on
        // screen.
        if (data != null && !data.isEmpty()) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @ViewInject(R.id.tv_project_name)
        private TextView name;
        @ViewInject(R.id.tv_project_num)
        private TextView num;
        private OnItemClickListener mListener;

        MyHolder(View view, OnItemClickListener listener) {
            super(view);
            // The header view gets no item field injection; a holder being built has no adapter
            // position yet, so the view itself tells the header.
            if (!isHeander || view != headerV) {
                ViewInjectUtils.inject(this, view);
            }
            // The listener is captured once, so setOnItemClickListener must run before the first
            // holder is created.
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The listener gets the raw adapter position. MessageBaseFragment subtracts one
                // from it when the flag is set.
                mListener.onItemClick(view, getAdapterPosition(), isHeander);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isHeader);
    }
}
