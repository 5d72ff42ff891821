/*
 * RecyclerView adapter that lists hotlines, one text row per entry, combining name and number
 * through a formatted string resource. Taps on a row's text go to the listener set through
 * setOnItemClickListener, together with the row's current position. changeItem swaps in a whole
 * new list and redraws every row.
 */
package com.taltetec.gov.cityinspect.jn.main.hotline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.hotline.bean.HotLineListBean;

import java.util.List;

public class HotLineAdapter extends RecyclerView.Adapter<HotLineAdapter.MyHolder> {

    private Context mContext;//上下文
    private List<HotLineListBean> datas;//数据源
    /**
     * Optional; taps are ignored while it is null.
     */
    private HotLineAdapter.OnItemClickListener mOnItemClickListener;//条目点击事件


    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public HotLineAdapter(Context context, List<HotLineListBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_line, parent, false);
        MyHolder holder = new MyHolder(itemView);
        // Injection fills the holder's fields from the inflated row, so mTvHotLineName is set
        // before any bind.
        ViewInjectUtils.inject(holder, itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // tel_style receives the hotline name first and the number second.
        holder.mTvHotLineName.setText(String.format(mContext.getString(R.string.tel_style), datas.get(position).getHotlineName(), datas.get(position).getHotline()));
        // Each bind sets a new listener. The position is read when the tap happens, so a row that
        // has moved since binding reports where it is now.
        holder.mTvHotLineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener!= null) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    /**
     * 改变数据
     */
    public void changeItem(List<HotLineListBean> datas) {
        // Keeps the caller's list itself rather than a copy, so whatever the caller later does to
        // that list is what the adapter shows.
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so the list must never be null.
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_hot_line_name)
        private TextView mTvHotLineName;

        MyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 条目点击事件Set方法
     */
    public void setOnItemClickListener(HotLineAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
