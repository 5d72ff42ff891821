/*
 * Feeds a list view with CollectionBean entries, showing each entry's item text in a row inflated
 * from item_collect. Rows are reused. A new row gets a ViewHolder that ViewInjectUtils fills, and
 * the holder is stored as the row's tag. A reused row gets its holder back from that tag.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class CollectAdapter extends BaseAdapter {

    private Context mContext;
    private List<CollectionBean> datas;

    public CollectAdapter(Context context, List<CollectionBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    /**
     * A null list (the lookup failed) shows as empty.
     */
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, not a copy.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the bean's dbId is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
            holder = new ViewHolder();
            ViewInjectUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a reused row would otherwise still show the previous entry's
        // text.
        holder.titleTv.setText(datas.get(position).getItem());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView titleTv;
    }
}
