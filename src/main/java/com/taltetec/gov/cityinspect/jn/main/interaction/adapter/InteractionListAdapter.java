/*
 * Shows a list of public case records in a RecyclerView, one item_interaction_main row per record
 * with its description, report time, reporter name and address. The list starts out null and is
 * supplied later through setDatas, which also redraws every row; until then getItemCount reports
 * zero rows. Row taps go to a single OnItemClickListener, which receives the row's layout position
 * at the moment of the tap.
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

public class InteractionListAdapter extends RecyclerView.Adapter<InteractionListAdapter.MyHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<PublicCaseListBean> datas;

    public InteractionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the backing list by reference and redraws every row. The adapter keeps no copy, so
     * later changes to the same list show only after another notify call.
     */
    public void setDatas(List<PublicCaseListBean> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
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

        // The click handler is attached at bind time, so a listener set after rows are bound
        // reaches those rows only once they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured from the bind call,
                    // so it matches the row's current place after other rows move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
