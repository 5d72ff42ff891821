/*
 * Lists punishment records on top of the shared header adapter. It supplies only holder creation
 * and the binding of name, time and publishing unit. Data rows inflate the punish item layout, and
 * a header row reuses the adapter's single header view.
 */
package com.taltetec.gov.cityinspect.jn.main.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.message.bean.PunishBean;
import com.taltetec.gov.cityinspect.jn.utils.StringUtil;

import java.util.List;

public class PunishAdapter extends BaseHeaderAdapter<PunishBean> {

    public PunishAdapter(Context mContext, List<PunishBean> data) {
        super(mContext, data);
    }


    @Override
    public BaseHeaderAdapter<PunishBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == HEADER) {
            // getHeaderView is null until addHeader runs, but getItemViewType returns HEADER only
            // after addHeader has set the flag.
            holder = new ViewHolder(getHeaderView());
        } else {
            View view = getInflater().inflate(R.layout.item_punish_list, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    protected void onBindData(RecyclerView.ViewHolder holder, PunishBean bean) {
        // Every holder this adapter creates is a ViewHolder, so the cast holds for each data row.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(StringUtil.neverNull(bean.getName()));
        viewHolder.time.setText(StringUtil.neverNull(bean.getTime()));
        // The publishing unit is put into the punish_unit format string. That resource needs a
        // string placeholder for the unit to appear.
        String unit = String.format(mContext.getString(R.string.punish_unit), StringUtil.neverNull(bean.getPublishUnit()));
        viewHolder.unit.setText(unit);
    }


    class ViewHolder extends BaseHeaderAdapter<PunishBean>.BaseViewHolder {
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.tv_time)
        TextView time;
        @ViewInject(R.id.tv_unit)
        TextView unit;

        ViewHolder(View view) {
            super(view);
        }
    }
}
