/*
 * Holds the app-wide list of share targets, built once in a static initializer from string and
 * drawable resources through AppConfig's application context. Each getInstance returns a new
 * manager with its own ShareDialog for the given Activity. share() shows that dialog, and on an
 * item click it dismisses it and shows the function_wait_tips toast.
 */
package com.taltetec.gov.cityinspect.jn.common;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.taltetec.gov.cityinspect.jn.AppConfig;
import com.taltetec.gov.cityinspect.jn.R;

import java.util.ArrayList;
import java.util.List;

import net.solvalia.share.OnShareListener;
import net.solvalia.share.bean.ShareInfo;

public class ShareManager {

    /**
     * Filled by the static block below when the class is first used, so AppConfig.getAppContext
     * must already return a context at that point.
     */
    private static List<ShareItem> shareItems = new ArrayList<>();

    static {
        //微信好友
        ShareItem item = new ShareItem(AppConfig.getAppContext().getString(R.string.share_weixin),
                R.drawable.selector_weixin,
                SHARE_MEDIA.WEIXIN,
                ShareItem.TYPE_WX);

        item.setAppId("");
        item.setAppSecret("");

        shareItems.add(item);

        //微信朋友圈
        ShareItem item1 = new ShareItem(AppConfig.getAppContext().getString(R.string.share_wx_circle),
                R.drawable.selector_weixin_circle,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                ShareItem.TYPE_WX);

        item1.setAppId("");
        item1.setAppSecret("");

        shareItems.add(item1);

    }

    private ShareDialog mDialog;
    private Activity context;

    private ShareManager(Activity ctx) {
        mDialog = new ShareDialog(ctx);
        context = ctx;
    }

    public static ShareManager getInstance(Activity ctx) {
        return new ShareManager(ctx);
    }

    public void share(ShareInfo shareSource, OnShareListener callback) {

        mDialog.show();

        // Each call replaces the dialog's listener, so only the most recent share() handles
        // clicks.
        mDialog.setOnItemClick(new ShareDialog.OnItemClickLisener() {
            @Override
            public void onItemClick(SHARE_MEDIA platform, int position) {
                mDialog.dismiss();

                Toast.makeText(context, context.getString(R.string.function_wait_tips),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns the live list, not a copy. ShareDialog indexes into it by position, so changing it
     * shifts which item a button maps to.
     */
    public static List<ShareItem> getShareItems() {
        return shareItems;
    }
}
