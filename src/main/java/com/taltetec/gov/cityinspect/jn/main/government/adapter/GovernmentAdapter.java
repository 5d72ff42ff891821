/*
 * Binds NewListBean items into RecyclerView rows showing a title and publish time, and reports row
 * taps to an optional listener. The constructor or setDatas supplies the list by reference;
 * setDatas also redraws every row. Each holder gets its fields filled by annotation injection when
 * it is created.
 */
package com.taltetec.gov.cityinspect.jn.main.government.adapter;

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
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewListBean;

import java.util.List;

public class GovernmentAdapter extends
		RecyclerView.Adapter<GovernmentAdapter.MyHolder> {

	private Context mContext;
	/**
	 * Must be non-null whenever the RecyclerView asks for the item count.
	 */
	private List<NewListBean> datas;

	public GovernmentAdapter(Context mContext, List<NewListBean> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	public void setDatas(List<NewListBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_government, parent, false);
		MyHolder holder = new MyHolder(view);
		// Fills the holder's annotated fields from the inflated row.
		ViewInjectUtils.inject(holder, view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, int position) {
		holder.contentTv.setText(datas.get(position).getTitle());
		holder.timeTv.setText(datas.get(position).getPublishTime());

		// The listener must be set before binding; rows bound while it is null get no tap handler
		// until they are bound again.
		if (mOnItemClickListener != null) {
			// 为条目布局添加点击事件
			holder.layoutLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time, not captured at bind time, so it matches
					// the row's current place after items move.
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

	class MyHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.tv_content)
		private TextView contentTv;
		@ViewInject(R.id.tv_time)
		private TextView timeTv;
		@ViewInject(R.id.ll_layout)
		private LinearLayout layoutLl;

		MyHolder(View view) {
			super(view);
		}
	}

	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Takes effect for rows bound after this call.
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

}
