/*
 * Binds a list of score records to rows showing the date and way each score was earned, plus the
 * score. The adapter keeps the list it was given, replaces or extends it in place, and refreshes
 * the whole view after each change.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreBean;

import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.MyHolder> {
    private Context context;
    private List<ScoreBean> list;

    /**
     * The list is kept as given, not copied, so setList and addList also change the caller's list.
     */
    public ScoreAdapter(Context context, List<ScoreBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces all rows with the new items, keeping the same list object.
     */
    public void setList(List<ScoreBean> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current rows, as for a next page.
     */
    public void addList(List<ScoreBean> tempList) {
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);
        MyHolder holder = new MyHolder(view);
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ScoreBean bean = list.get(position);
        // The format string takes the created date first and the way the score was earned second.
        holder.detailTv.setText(String.format(context.getString(R.string.score_detail_style), bean.getCreatedDate(),
                bean.getIntegralWay()));
        // The score is formatted through the add_score_style string resource.
        holder.scoreTv.setText(String.format(context.getString(R.string.add_score_style), bean.getScore()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Its fields are filled by ViewInjectUtils in onCreateViewHolder, not by the constructor.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_detail)
        private TextView detailTv;
        @ViewInject(R.id.tv_score)
        private TextView scoreTv;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
