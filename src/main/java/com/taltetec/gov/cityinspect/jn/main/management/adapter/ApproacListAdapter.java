/*
 * Adapts a list of ZeroDistanceBean records to a RecyclerView, with one optional header view and
 * one optional footer view, each taking a single row position. getItemCount counts only the data
 * list, so an added header takes position 0 and shows the first record's thumbnail and title,
 * while positions 1 onward bind the record at the same index. isHeaderView and isFooterView
 * recognize those positions for getItemViewType and, under a GridLayoutManager, for a span lookup
 * that widens them to the full row. Clicks go to the one OnItemClickListener: onHeadClick for the
 * header and onItemClick with the clicked position for other rows.
 */
package com.taltetec.gov.cityinspect.jn.main.management.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.management.bean.ZeroDistanceBean;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 零距离的adapter
 *
 */
public class ApproacListAdapter extends RecyclerView.Adapter<ApproacListAdapter.MyHolder> {

    /**
     * Records shown by the rows; setDatas stores the caller's list itself, so index i of that list
     * is row i.
     */
    private List<ZeroDistanceBean> datas;
    private Context mContext;


    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder; any other
     * value inflates a normal item row.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    /**
     * The single header and footer views; null means none, and each is handed to every holder
     * created for its type.
     */
    private View VIEW_FOOTER; //底部View
    private View VIEW_HEADER; //头部View

    private OnItemClickListener mOnItemClickListener;
    /**
     * Set only on the first attach and read by ifGridLayoutManager; while it is null no span
     * lookup is installed.
     */
    private RecyclerView mRecyclerView;

    public ApproacListAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<ZeroDistanceBean>();
    }

    /**
     * Keeps the given reference rather than copying it, then redraws every row, so the caller and
     * the adapter share one list.
     */
    public void setDatas(List<ZeroDistanceBean> newDatas) {
        this.datas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public ApproacListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder;
        // Header and footer holders wrap the stored view instance instead of inflating one, so
        // each of those types has exactly one view.
        if (viewType == TYPE_FOOTER) {
            holder = new MyHolder(VIEW_FOOTER);
        } else if (viewType == TYPE_HEADER) {
            holder = new MyHolder(VIEW_HEADER);
        } else {
            holder = new MyHolder(getLayout(R.layout.item_approach_main, parent));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        // With an empty list nothing is bound, since both branches read datas.get(...).
        if (datas.size() != 0) {
            if (isHeaderView(position)) {
                RelativeLayout headRl;
                TextView topTitleTv;
                ImageView topIv;

                headRl = (RelativeLayout) holder.itemView.findViewById(R.id.rl_head_view);
                topTitleTv = (TextView) holder.itemView.findViewById(R.id.tv_top_title);
                topIv = (ImageView) holder.itemView.findViewById(R.id.iv_head);

                // The header row always shows record 0, whatever position it is asked to bind.
                UILUtils.displayIco(mContext, datas.get(0).getThumbnail(), topIv, R.mipmap.ic_video_default);
                topTitleTv.setText(datas.get(0).getTitle());
                headRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read when the click happens, not when the row is
                        // bound.
                        mOnItemClickListener.onHeadClick(holder.itemView);
                    }
                });
            }

            if (!isHeaderView(position)) {
                TextView contentTitleTv;
                ImageView contentIv;
                contentTitleTv = (TextView) holder.itemView.findViewById(R.id.tv_content_title);
                contentIv = (ImageView) holder.itemView.findViewById(R.id.iv_content_ic);

                // The row position is used directly as the list index; with a header, record 0
                // never appears here because position 0 takes the header branch.
                contentTitleTv.setText(datas.get(position).getTitle());

                UILUtils.displayIco(mContext, datas.get(position).getThumbnail(), contentIv, R.mipmap.ic_video_default);
                LinearLayout itemLl = (LinearLayout) holder.itemView.findViewById(R.id.ll_item);


                int dim_7 = (int) mContext.getResources().getDimension(R.dimen.common_measure_7dp);
                int dim_20 = (int) mContext.getResources().getDimension(R.dimen.common_measure_20dp);

                // Even positions get the common_measure_20dp dimension on the left and
                // common_measure_7dp on the right, odd positions the reverse; e.g. after a
                // full-width header in a two-column grid, position 1 gets 7 left/20 right and
                // position 2 gets 20 left/7 right.
                if (position % 2 == 0) {
                    itemLl.setPadding(dim_20, 0, dim_7, 0);
                } else {
                    itemLl.setPadding(dim_7, 0, dim_20, 0);
                }

                //如果设置了回调，则设置点击事件
                if (mOnItemClickListener != null) {
                    itemLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read at click time, so the reported index is the row's current
                            // layout position rather than the one it had when bound.
                            int position = holder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(holder.itemView, position);

                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the header and footer do not add to the count.
        int count = (datas == null ? 0 : datas.size());
        if (VIEW_FOOTER != null) {
        }
        if (VIEW_HEADER != null) {
        }
        return count;
    }

    //进行判断是显示普通布局还是FootView
    @Override
    public int getItemViewType(int position) {

        // Header is tested first, so with both set and a count of 1, position 0 is reported as the
        // header.
        return isHeaderView(position) ? TYPE_HEADER : isFooterView(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        try {
            //得到recycleView
            if (mRecyclerView == null && mRecyclerView != recyclerView) {
                mRecyclerView = recyclerView;
            }

            // Installs the span lookup if the layout manager is already a grid; any exception is
            // printed and otherwise ignored.
            ifGridLayoutManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ifGridLayoutManager() {
        //如果是GridLayoutManager就处理FootView和HeaderView的占位问题
        if (mRecyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) mRecyclerView.getLayoutManager());
            gridManager.getSpanSizeLookup();
            // Replaces any lookup already on the manager. Header and footer positions span
            // getSpanCount cells (2 in a two-column grid) and every other position takes 1; the
            // checks run on each call, so a header added later is picked up.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderView(position) || isFooterView(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    //通过这个方法直接把viewGroup传过去  内部就转换为需要的xml文件  傻瓜式处理
    private View getLayout(int id, ViewGroup viewGroup) {
        // The parent lets the row's layout params be resolved against it, while false leaves
        // attaching the row to the RecyclerView.
        return LayoutInflater.from(mContext).inflate(id, viewGroup, false);
    }

    //创建ViewHolder
    class MyHolder extends RecyclerView.ViewHolder {

        MyHolder(View v) {
            super(v);
        }
    }

    /**
     * 添加头部
     *
     * @param headerView 头部View
     */
    public void addHeaderView(View headerView) {
        // Only one header is allowed; a second call throws IllegalStateException.
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Forces full width and content height on the header before it is shown.
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            ifGridLayoutManager();
            // Tells the RecyclerView that position 0 changed into a new item, so it asks again for
            // its view type and gets the header type.
            notifyItemInserted(0);
        }
    }

    /**
     * 添加底部
     *
     * @param footerView 底部View
     */
    public void addFooterView(View footerView) {
        if (haveFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            VIEW_FOOTER = footerView;
            ifGridLayoutManager();
            // Announces the last counted position, which isFooterView now reports as the footer.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    //设置点击事件
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 当前类提供一个 item 点击的回调接口
     */
    public interface OnItemClickListener {
        /**
         * The position is the layout position read at click time, which equals the index in the
         * list given to setDatas.
         */
        void onItemClick(View v, int postion);

        void onHeadClick(View view);
    }

    /**
     * 判断是否有Header
     *
     * @return boolean
     */
    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    /**
     * 判断是否有Footer
     *
     * @return boolean
     */
    public boolean haveFooterView() {
        return VIEW_FOOTER != null;
    }

    /**
     * 判断当前position是否是Header
     *
     * @param position 位置
     * @return 是否是头部
     */
    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    /**
     * 判断当前position是否是Footer
     *
     * @param position 位置
     * @return 是否是底部
     */
    private boolean isFooterView(int position) {
        // The footer is the last counted position, size − 1 of the data list; with 5 records it is
        // position 4.
        return haveFooterView() && position == getItemCount() - 1;
    }

}
