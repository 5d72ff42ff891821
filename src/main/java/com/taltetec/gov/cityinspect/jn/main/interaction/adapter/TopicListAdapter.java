/*
 * Binds a list of TopicListBean to RecyclerView rows, each showing only the topic's title, and
 * passes row taps to one optional listener. Rows are inflated from item_topic_list, and
 * ViewInjectUtils fills their TextView through the @ViewInject field. The whole list can be
 * swapped with setDatas.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.TopicListBean;

import java.util.List;

/**
 * 问卷调查主题列表适配器
 */
public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.MyHolder> {

    private Context mContext;
    private List<TopicListBean> datas;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Callback for a tapped row. The position is the holder's layout position at tap time, not the
     * position the row was bound with.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TopicListAdapter(Context context, List<TopicListBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void setDatas(List<TopicListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, parent, false);
        MyHolder holder = new MyHolder(view);
        // Fills titleTv from its annotation; without this call titleTv stays null and
        // onBindViewHolder cannot set the text.
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.titleTv.setText(datas.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The listener is read at click time, so one set after binding still gets the
                    // tap. The position also reflects any moves made since the row was bound.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null when the RecyclerView asks for the
        // count.
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView titleTv;

        MyHolder(View view) {
            super(view);
        }
    }
}
