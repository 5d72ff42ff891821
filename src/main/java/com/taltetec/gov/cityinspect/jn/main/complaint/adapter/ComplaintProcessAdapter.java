/*
 * Renders complaint process records in a RecyclerView, one row per ComplaintProcessBean, showing
 * step name, start time, assignee, transition name and comment. onCreateViewHolder inflates a row
 * and injects its views into MyHolder through the @ViewInject ids. onBindViewHolder fills the row
 * and toggles the two divider views, so the lines join into one timeline with open ends. An
 * optional click listener, set through setOnItemClickListener, is attached to each row at bind
 * time and receives the row's current layout position.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintProcessBean;

import java.util.List;

/**
 * @Desc 流程记录适配器
 */
public class ComplaintProcessAdapter extends RecyclerView.Adapter<ComplaintProcessAdapter.MyHolder> {

    /**
     * The caller's list is kept by reference. getItemCount and onBindViewHolder read it on each
     * call, so its current size decides the number of rows.
     */
    private List<ComplaintProcessBean> datas;
    private Context mContext;

    public ComplaintProcessAdapter(Context c, List<ComplaintProcessBean> datas) {
        this.mContext = c;
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_process, parent, false);


        MyHolder vh = new MyHolder(v);
        // Fills the @ViewInject fields of MyHolder from v. Without this step every view field
        // stays null and onBindViewHolder would fail.
        ViewInjectUtils.inject(vh, v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // On the first row the top divider is INVISIBLE rather than GONE, so the row keeps its
        // spacing but shows no line above the first record. With three records, row 0 has no top
        // line and rows 1 and 2 do.
        if (position == 0) {
            holder.vDivTop.setVisibility(View.INVISIBLE);
        } else {
            holder.vDivTop.setVisibility(View.VISIBLE);
        }

        // The bottom divider is GONE only on the last row, so with three records row 2 has no line
        // below it. With a single record both rules apply to row 0.
        if (position == datas.size() - 1) {
            holder.vDivButtom.setVisibility(View.GONE);
        } else {
            holder.vDivButtom.setVisibility(View.VISIBLE);
        }

        holder.tvHandleProcess.setText(datas.get(position).getName());
        holder.tvTime.setText(datas.get(position).getStartTime());
        holder.tvCaseOoperator.setText(datas.get(position).getAssignee());
        holder.tvCaseDesc.setText(datas.get(position).getTransitionName());
        holder.tvCaseAdvice.setText(datas.get(position).getComment());

        // The click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier keep their old state until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using the bound position, so the
                    // index matches the row's place after any later layout changes.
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


    /**
     * Holds the row's views. ViewInjectUtils sets these fields; the constructor does not.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.v_div_top)
        private View vDivTop;
        @ViewInject(R.id.v_div_bottom)
        private View vDivButtom;
        @ViewInject(R.id.rl_item)
        private RelativeLayout itemRl;
        @ViewInject(R.id.tv_handle_process)
        private TextView tvHandleProcess;
        @ViewInject(R.id.tv_time)
        private TextView tvTime;
        @ViewInject(R.id.tv_case_operator)
        private TextView tvCaseOoperator;
        @ViewInject(R.id.tv_case_desc)
        private TextView tvCaseDesc;
        @ViewInject(R.id.tv_case_advice)
        private TextView tvCaseAdvice;

        MyHolder(View v) {
            super(v);
        }
    }

    /**
     * Null until setOnItemClickListener is called, and onBindViewHolder checks it before attaching
     * a handler.
     */
    private ComplaintProcessAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ComplaintProcessAdapter.OnItemClickListener mOnItemClickListener) {
        //点击事件，当activity需要设置，调用
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
