/*
 * Lists past complaints, showing each case's description, the report time after a label, and a
 * status text whose wording and colour follow a string status code. A marker icon appears only for
 * solved cases that have no evaluation score. Taps on a row go to an optional listener along with
 * the row's current layout position.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintHistoryBean;

import java.util.List;

public class ComplaintHistoryAdapter extends RecyclerView.Adapter<ComplaintHistoryAdapter.MyHolder> {
    
    private Context mContext;
    /**
     * Status codes are strings compared with getCaseStatus in the switch below; an unknown code
     * matches no case and leaves a reused row's status views as they were.
     */
    public static final String HANDLING = "0";
    public static final String CANCELED = "1";
    public static final String SOLVED = "2";
    public static final String SUSPEND = "3";
    private List<ComplaintHistoryBean> datas;
    private OnItemClickListener mOnItemClickListener;
    
    public ComplaintHistoryAdapter(Context context, List<ComplaintHistoryBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }
    
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_history, parent, false);
        MyHolder viewHolder = new MyHolder(view);
        ViewInjectUtils.inject(viewHolder, view);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.caseDesc.setText(datas.get(position).getCaseDesc());
        holder.reportedTime.setText(mContext.getResources().getString(R.string.report_clock) + datas.get(position).getReportedTime());
        //0	处理中
        //1	案件已取消
        //2	案件已解决，可评价
        //3    案件挂起
        switch (datas.get(position).getCaseStatus()) {
            // Each case sets completeTips visibility itself, because holders are reused between
            // rows.
            case HANDLING:
                holder.caseStatus.setText(mContext.getResources().getString(R.string.status_handing));
                holder.completeTips.setVisibility(View.GONE);
                holder.caseStatus.setTextColor(mContext.getResources().getColor(R.color.complaint_handle_type_green));
                break;
            case CANCELED:
                holder.caseStatus.setText(mContext.getResources().getString(R.string.status_canceled));
                holder.completeTips.setVisibility(View.GONE);
                holder.caseStatus.setTextColor(mContext.getResources().getColor(R.color.cl_text_gray_sub));
                break;
            case SOLVED:
                holder.caseStatus.setText(mContext.getResources().getString(R.string.status_solved));
                // TextUtils.isEmpty treats both null and an empty score as no evaluation yet,
                // which shows the marker.
                if (TextUtils.isEmpty(datas.get(position).getEvaScore())) {
                    holder.completeTips.setVisibility(View.VISIBLE);
                } else {
                    holder.completeTips.setVisibility(View.GONE);
                }
                holder.caseStatus.setTextColor(mContext.getResources().getColor(R.color.complaint_handle_type_blue));
                break;
            case SUSPEND:
                holder.caseStatus.setText(mContext.getResources().getString(R.string.status_suspend));
                holder.completeTips.setVisibility(View.GONE);
                holder.caseStatus.setTextColor(mContext.getResources().getColor(R.color.cl_text_gray_sub));
                break;
            default:
                break;
        }
        
        // The click listener is attached only while binding, so rows bound before
        // setOnItemClickListener is called get it only once they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than taken from the bind
                    // call, so it follows any moves made since the row was bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }
    
    @Override
    public int getItemCount() {
        return datas.size();
    }
    
    /**
     * Views are filled by ViewInjectUtils in onCreateViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        
        @ViewInject(R.id.tv_case_desc)
        private TextView caseDesc;
        
        @ViewInject(R.id.tv_reported_time)
        private TextView reportedTime;
        
        @ViewInject(R.id.tv_case_status)
        private TextView caseStatus;
        
        @ViewInject(R.id.complete_tips)
        private ImageView completeTips;
        
        @ViewInject(R.id.rl_item)
        private RelativeLayout itemRl;
        
        MyHolder(View view) {
            super(view);
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
