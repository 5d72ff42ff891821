/*
 * Shows a fixed list of public case records, using the same row layout and fields as the
 * interaction list: description, report time, reporter name and address. The list is given once in
 * the constructor and there is no setter. To change what is shown, callers edit that same list and
 * call the adapter's notify methods. Row taps go to one OnItemClickListener with the tapped row's
 * layout position.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.PublicCaseListBean;

import java.util.List;

public class MyMessageBoardAdapter extends RecyclerView.Adapter<MyMessageBoardAdapter.MyHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<PublicCaseListBean> datas;

    /**
     * The list must be non-null because getItemCount reads its size directly. It is held by
     * reference, not copied.
     */
    public MyMessageBoardAdapter(Context mContext, List<PublicCaseListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_interaction_main, parent, false);
        MyHolder holder = new MyHolder(view);
        ViewInjectUtils.inject(holder,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.contentTv.setText(datas.get(position).getCaseDesc());
        holder.timeTv.setText(datas.get(position).getReportedTime());
        holder.nameTv.setText(datas.get(position).getReportUserName());
        holder.siteTv.setText(datas.get(position).getAddressDesc());

        // The row click handler exists only if the listener was set before the row was bound.
        if (mOnItemClickListener != null) {
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the holder at click time, so it stays correct after
                    // rows shift.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView nameTv;
        @ViewInject(R.id.tv_time)
        private TextView timeTv;
        @ViewInject(R.id.tv_content)
        private TextView contentTv;
        @ViewInject(R.id.tv_site)
        private TextView siteTv;
        @ViewInject(R.id.ll_item)
        private LinearLayout itemLL;

        MyHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(MyMessageBoardAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
