/*
 * RecyclerView adapter that shows preset phrases, one text row each, and reports taps to a
 * registered listener. The list passed at construction is kept by reference and refilled in place
 * by setData, so the caller's list and the adapter's stay the same object. Each holder's text view
 * is bound by ViewInjectUtils when the holder is created. Every bind installs a fresh click
 * listener that reads the holder's position at tap time.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;

import java.util.List;

/**
 * 问题上报常用语适配器
 */
public class ComplaintLanguageAdapter extends RecyclerView.Adapter<ComplaintLanguageAdapter.MyHolder> {

    private Context mContext;
    private List<String> datas;
    private OnLanguageItemClickListener mOnLanguageItemClickListener;

    public interface OnLanguageItemClickListener {
        void onLanguageItemClick(View view, int position);
    }

    /**
     * datas must be a non-null, mutable list, because setData calls clear and addAll on it.
     */
    public ComplaintLanguageAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    /**
     * Copies the phrases into the list given at construction, which the screen also reads when a
     * phrase is tapped.
     */
    public void setData(List<String> data) {
        datas.clear();
        // A null argument leaves the list empty, so the view shows no rows.
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnLanguageItemClickListener(OnLanguageItemClickListener listener) {
        this.mOnLanguageItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_language, parent, false);
        MyHolder holder = new MyHolder(view);
        // Injection needs the inflated row view; contentTv stays null until this runs.
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.contentTv.setText(datas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLanguageItemClickListener != null) {
                    // The position is read when the tap happens, so a row moved since binding
                    // reports where it is shown now, which is the index the caller reads from its
                    // own list.
                    mOnLanguageItemClickListener.onLanguageItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_content)
        private TextView contentTv;

        MyHolder(View view) {
            super(view);
        }
    }
}
