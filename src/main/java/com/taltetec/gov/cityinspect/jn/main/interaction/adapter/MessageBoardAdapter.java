/*
 * Renders message board entries in a RecyclerView. Each row shows the author, time, text, agree
 * and disagree counts, an avatar and, when one exists, the first reply. The list is passed in at
 * construction and can be swapped by setDatas, which redraws all rows. Taps on the agree, disagree
 * and reply views are routed to three separate callbacks of one OnItemClickListener, and each
 * callback gets the row's layout position at the moment of the tap.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.AppConfig;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.MessageBoardBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.ReplyBodyBean;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;
import com.taltetec.gov.cityinspect.jn.widget.RoundImageView;

import java.util.List;

public class MessageBoardAdapter extends RecyclerView.Adapter<MessageBoardAdapter.MyHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<MessageBoardBean> datas;
    private RecyclerView recyclerView;

    /**
     * The list must not be null, because getItemCount calls size on it directly.
     */
    public MessageBoardAdapter(Context mContext, List<MessageBoardBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void setDatas(List<MessageBoardBean> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_board, parent, false);
        MyHolder holder = new MyHolder(view);
        ViewInjectUtils.inject(holder,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.nameTv.setText(datas.get(position).getUserName());
        holder.timeTv.setText(datas.get(position).getCreatedDate());
        holder.contentTv.setText(datas.get(position).getContent());
        holder.agreeTv.setText(datas.get(position).getUpCount());
        holder.disagreeTv.setText(datas.get(position).getDownCount());
        UILUtils.displayIco(AppConfig.getAppContext(), datas.get(position).getUserLogo(),
                holder.userLogoIv,R.mipmap.ic_person);
        // The reply view's visibility is set on every branch because holders are recycled. Without
        // that, a row left VISIBLE by an earlier entry would show a stale reply under an entry
        // that has none.
        List<ReplyBodyBean> beans = datas.get(position).getReplyBody();
        if(null==beans){
            holder.replyTv.setVisibility(View.GONE);
        }else {
            // Only the first reply is shown, even when the list holds several. An empty list hides
            // the view just like a null one.
            if(beans.size()!=0){
                holder.replyTv.setVisibility(View.VISIBLE);
                // The label comes from the replyBody_name string, is coloured with a font tag and
                // is followed by two non-breaking spaces. Html.fromHtml then turns this markup
                // into styled text.
                String replyText = "<font color='#319EFB'>"+mContext.getResources().getString(R.string.replyBody_name)+":&nbsp;&nbsp;</font>"+beans.get(0).getReplyContent();
                holder.replyTv.setText(Html.fromHtml(replyText));

            }else {
                holder.replyTv.setVisibility(View.GONE);
            }
        }

        // All three click handlers are installed only if a listener exists when the row is bound.
        // The reply handler is set even when the reply view is hidden.
        if (mOnItemClickListener != null) {
            holder.agreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so the callback gets the row's current position rather than
                    // the one it had when it was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemAgreeClick(holder.itemView, pos);
                }
            });
            holder.disagreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemDisagreeClick(holder.itemView, pos);
                }
            });
            holder.replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemReplyClick(holder.itemView, pos);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView nameTv;
        @ViewInject(R.id.tv_time)
        private TextView timeTv;
        @ViewInject(R.id.tv_content)
        private TextView contentTv;
        @ViewInject(R.id.tv_replay)
        private TextView replyTv;
        @ViewInject(R.id.tv_agree)
        private TextView agreeTv;
        @ViewInject(R.id.tv_disagree)
        private TextView disagreeTv;
        @ViewInject(R.id.iv_userLogo)
        private RoundImageView userLogoIv;

        MyHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Each callback receives the whole row view, not the tapped child, together with the position.
     */
    public interface OnItemClickListener {
        void onItemAgreeClick(View view, int position);
        void onItemDisagreeClick(View view, int position);
        void onItemReplyClick(View view, int position);
    }
}
