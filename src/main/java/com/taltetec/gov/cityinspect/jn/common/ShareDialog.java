/*
 * Builds a bottom-anchored dialog that lists the share targets from ShareManager.getShareItems,
 * one TextView per item with its icon above the label, plus a cancel button. Each item view
 * carries its list index as a tag. On click, onClick maps that index back to the item and forwards
 * its SHARE_MEDIA and index to the listener set by setOnItemClick. The views and the dialog are
 * created in the constructor, so show, isShowing and dismiss operate on the dialog built there.
 */
package com.taltetec.gov.cityinspect.jn.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.R;

import java.util.List;

public class ShareDialog
        implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private Dialog mDialog;
    /**
     * Icon bounds in pixels. Both come from the same 100dp dimension, so icons are square.
     */
    private int imgWidth;
    private int imgHeight;
    private OnItemClickLisener mItemClick;

    public ShareDialog(Context ctx) {
        this.mContext = ctx;

        // getDimension converts dp to pixels as a float, and the cast drops any fraction.
        imgWidth = (int) ctx.getResources().getDimension(R.dimen.common_measure_100dp);
        imgHeight = (int) ctx.getResources().getDimension(R.dimen.common_measure_100dp);

        mInflater = LayoutInflater.from(mContext);
        try {
            View view = mInflater.inflate(R.layout.layout_share_dialog, null);

            initView(view);
            initDialog(view);

        } catch (Exception e) {
            LOG.d("ShareDialog", e.toString());

        } catch (OutOfMemoryError er) {
            LOG.e(this.getClass().getName(), "er:" + er.getMessage());
            //释放缓存
            System.gc();
            System.runFinalization();
        }
    }

    private void initView(View view) {
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        LinearLayout itemViews = (LinearLayout) view.findViewById(R.id.ll_item_container);
        List<ShareItem> lists = ShareManager.getShareItems();
        // The loop index is stored as the view's tag, so the order of getShareItems is also the
        // order of the buttons.
        for (int ii = 0; ii < lists.size(); ii++) {
            ShareItem shareItem = lists.get(ii);
            TextView text = (TextView) mInflater.inflate(R.layout.layout_share_item, null);
            text.setText(shareItem.getItemName());
            Drawable drawable = mContext.getResources().getDrawable(shareItem.getItemDrawable());
            // setCompoundDrawables uses the drawable's current bounds, so they must be set first
            // or the icon draws with zero size.
            drawable.setBounds(0, 0, imgWidth, imgHeight);
            text.setCompoundDrawables(null, drawable, null, null);
            text.setCompoundDrawablePadding((int) mContext.getResources()
                    .getDimension(R.dimen.common_measure_10dp));
            text.setTag(ii);
            text.setOnClickListener(this);
            LOG.e("TAG", "Dialog:shareItem=" + shareItem.toString());

            itemViews.addView(text);
        }
    }

    private void initDialog(View view) {
        this.mDialog = new Dialog(mContext, R.style.trans_animBottom_dialog);

        mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = mDialog.getWindow();
        // Bottom gravity together with the MATCH_PARENT width below makes the dialog a full-width
        // sheet at the foot of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);

        //获取属性对象
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //设置属性
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();

        } else {
            // Only item views carry a tag, since the cancel button was handled above. The Integer
            // tag is unboxed to the list index.
            int position = (int) v.getTag();
            List<ShareItem> l = ShareManager.getShareItems();
            // The index is checked against the current list, so a stale tag is ignored rather than
            // throwing.
            if (position < 0 || position > l.size() - 1) {
                return;
            }

            ShareItem shareItem = l.get(position);
            // The dialog stays open after the click; whether to dismiss is left to the listener.
            if (mItemClick != null) {
                mItemClick.onItemClick(shareItem.getShareMedia(), position);
            }
        }
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnItemClick(OnItemClickLisener itemClick) {
        this.mItemClick = itemClick;
    }

    public interface OnItemClickLisener {
        void onItemClick(SHARE_MEDIA platform, int position);
    }
}
