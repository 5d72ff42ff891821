/*
 * Adapter that shows park entries as horizontally scrolling cards. Each card gets margins by
 * position, an image, a name cut to twelve characters, and a click handler that opens the park's
 * address in the web view when one is set. The list passed in is kept and changed in place by
 * setList and addList, and both then call notifyDataSetChanged.
 */
package com.taltetec.gov.cityinspect.jn.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.List;

/**
 * 园区
 */
public class ParksAdapter extends RecyclerView.Adapter<ParksAdapter.MyHolder> {

    /**
     * The same list object the caller passed to the constructor, so changes made here also show in
     * the caller's list.
     */
    private List<LoopBean> list;

    private Context context;

    public ParksAdapter(Context context, List<LoopBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(List<LoopBean> tempList) {
        // Empties the list and refills it from tempList, which must not be null.
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    public void addList(List<LoopBean> tempList) {
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parks, parent, false);
        MyHolder holder = new MyHolder(view);
        // Fills the holder's @ViewInject fields from the inflated card.
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final LoopBean bean = list.get(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.parkLl.getLayoutParams();
        // Edge cards get a 25dp outer margin and inner cards 10dp on each side. With three items:
        // position 0 gets 25/10, position 1 gets 10/10, position 2 gets 10/25. With one item only
        // the first branch applies, so its right margin is 10dp.
        if (position == 0) {
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.common_measure_25dp);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.common_measure_10dp);
        } else if (position == list.size() - 1) {
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.common_measure_10dp);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.common_measure_25dp);
        } else {
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.common_measure_10dp);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.common_measure_10dp);
        }

        holder.parkLl.setLayoutParams(layoutParams);

        UILUtils.displayIco(context, bean.getPicture(), holder.parkIv, R.mipmap.ic_park_default);

        String name = bean.getName();
        // Names longer than 12 characters are cut: a 15-character name shows its first 12 plus an
        // ellipsis, and a 12-character name is unchanged.
        if (name.length() > 12) {
            name = name.substring(0, 12) + "\u2026";
        }
        holder.parkTv.setText(name);

        holder.parkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without an address. Otherwise the web view gets the name as
                // title and item, the address as url, and collect_type 2.
                if (!TextUtils.isEmpty(bean.getAddress())) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("url", bean.getAddress());
                    intent.putExtra("collect_type", 2);
                    intent.putExtra("item", bean.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Its fields are filled by ViewInjectUtils in onCreateViewHolder, not in this constructor.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ll_park)
        private LinearLayout parkLl;

        @ViewInject(R.id.iv_park)
        private ImageView parkIv;

        @ViewInject(R.id.tv_park)
        private TextView parkTv;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
