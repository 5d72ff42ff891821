/*
 * RecyclerView adapter that shows image references before or after a case is handled, loading each
 * into its row through UILUtils. The list passed at construction is kept and refilled in place by
 * changeItem. getDatas returns that same list. Each holder's image view is bound by
 * ViewInjectUtils on creation. Taps go to one listener together with the adapter itself and the
 * row's current position.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.List;

/**
 * 案卷处理前 / 处理后图片适配器
 */
public class HandleImageAdapter extends RecyclerView.Adapter<HandleImageAdapter.MyHolder> {

    private Context mContext;
    /**
     * The list given at construction (an ArrayList); changeItem refills it, so getDatas can be
     * handed to a Bundle as an ArrayList.
     */
    private List<String> datas;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(HandleImageAdapter adapter, View view, int position);
    }

    /**
     * datas must be non-null and mutable, since changeItem clears and refills it.
     */
    public HandleImageAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void changeItem(List<String> list) {
        datas.clear();
        // A null list just empties the adapter.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it must notify the adapter itself.
     */
    public List<String> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_handle_image, parent, false);
        MyHolder holder = new MyHolder(view);
        // Binds imageIv by its annotation; without this, onBindViewHolder would get a null view.
        ViewInjectUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Each bind loads the image again, passing a default drawable resource to
        // UILUtils.displayIco along with the reference.
        UILUtils.displayIco(mContext, datas.get(position), holder.imageIv, R.mipmap.icon_item_default_unchecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The adapter is passed along so one listener shared by several adapters can
                    // tell which was tapped and read its getDatas; the position is taken at tap
                    // time.
                    mOnItemClickListener.onItemClick(HandleImageAdapter.this, holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_image)
        private ImageView imageIv;

        MyHolder(View view) {
            super(view);
        }
    }
}
