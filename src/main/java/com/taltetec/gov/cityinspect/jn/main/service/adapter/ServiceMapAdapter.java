/*
 * Lists facility category choices, each row with its type name and an icon. The row at selectPo
 * shows its focus icon and the others their normal icon. Tapping a row makes it the selection,
 * rebinds every row and reports the position to the listener. selectPo starts at 0, so the first
 * row is highlighted before any tap.
 */
package com.taltetec.gov.cityinspect.jn.main.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceTypesBean;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.List;

/**
 * Title:ServiceMapAdapter.java
 * Description: 便民设施搜索类别
 */
public class ServiceMapAdapter extends RecyclerView.Adapter<ServiceMapAdapter.MyHolder>{
	private List<ConvenienceTypesBean> datas;
	private Context mContext;
	/**
	 * Index of the highlighted row. setDatas does not reset it, so a new list keeps the same index
	 * highlighted.
	 */
	private int selectPo;
	private OnItemClickListener mOnItemClickListener;

	public ServiceMapAdapter(Context context, List<ConvenienceTypesBean> datas) {
		this.mContext = context;
		this.datas = datas;
	}
	public void setDatas(List<ConvenienceTypesBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_service_map,
				parent, false);
		final MyHolder myHolder = new MyHolder(view);
		// Fills the holder's annotated fields from the inflated row view.
		ViewInjectUtils.inject(myHolder,view);
		return myHolder;
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, final int position) {
		holder.itemTv.setText(datas.get(position).getTypeName());
		// Each icon has its own placeholder drawable for the checked or unchecked state.
		if(selectPo == position){
			UILUtils.displayIco(mContext, datas.get(position).getTypeIconFocus(), holder.iconIv,
					R.mipmap.icon_item_default_checked);
		}else {
			UILUtils.displayIco(mContext, datas.get(position).getTypeIconNormal(), holder.iconIv,
					R.mipmap.icon_item_default_unchecked);
		}
		//条目点击事件
		if(mOnItemClickListener != null){
			// The click handler is attached only when a listener was set before this row was
			// bound.
			holder.itemLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is the one captured at bind time. notifyDataSetChanged rebinds
					// all rows, so the previously selected row returns to its normal icon.
					selectPo = position;
					notifyDataSetChanged();
					mOnItemClickListener.onItemClick(holder.itemView, position);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so the adapter can be built before data arrives.
		return datas != null ? datas.size() : 0;
	}
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * ViewHolder
	 */
	class MyHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.iv_icon)
		private ImageView iconIv;
		@ViewInject(R.id.tv_item)
		private TextView itemTv;
		@ViewInject(R.id.ll_item)
		private LinearLayout itemLL;

		MyHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * RecyclerView item点击事件
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
