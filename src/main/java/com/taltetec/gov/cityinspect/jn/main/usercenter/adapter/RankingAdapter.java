/*
 * Binds a ranking list to rows with avatar, rank number, masked phone and score. The adapter keeps
 * the list it was given and updates it in place, then refreshes the whole view.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.RankingBean;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.MyHolder> {
    private Context context;
    private List<RankingBean> list;

    /**
     * The list is kept as given, not copied, so setList and addList also change the caller's list.
     */
    public RankingAdapter(Context context, List<RankingBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces all rows with the new items, keeping the same list object.
     */
    public void setList(List<RankingBean> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current rows, as for a next page.
     */
    public void addList(List<RankingBean> tempList) {
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
        MyHolder holder = new MyHolder(view);
        // Fills the holder's annotated view fields from the inflated row.
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RankingBean bean = list.get(position);
        UILUtils.displayIco(context, bean.getPortrait(), holder.faceIv, R.mipmap.ic_person);
        // The rank is the row position plus one, so the first row reads "1." followed by the user
        // name.
        holder.nameTv.setText((position + 1) + "." + bean.getUserName());
        // Masks each digit that has at least three digits before it and four after it. Example:
        // "13812345678" becomes "138****5678"; a number of seven digits or fewer is left as it is.
        holder.phoneTv.setText(String.format(context.getString(R.string.phone_num_style),
                bean.getTelphone().replaceAll("(?<=[\\d]{3})\\d(?=[\\d]{4})", "*")));
        holder.scoreTv.setText(String.format(context.getString(R.string.score_style), bean.getCountSocre()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_face)
        private ImageView faceIv;
        @ViewInject(R.id.tv_name)
        private TextView nameTv;
        @ViewInject(R.id.tv_phone)
        private TextView phoneTv;
        @ViewInject(R.id.tv_score)
        private TextView scoreTv;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
