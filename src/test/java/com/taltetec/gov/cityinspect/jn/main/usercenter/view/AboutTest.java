/*
 * Robolectric tests for the About screen, run against the test server that AppTestSupport
 * provides. The first test swaps the static Content.version for an edited copy with a higher
 * version and a forced flag. It opens About from the user centre's menu and declines the update
 * dialog. It then hands About's result back to the centre by hand, so that both screens finish.
 * The second test opens the share dialog from the WeChat row and also taps the weibo row.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cityservice.Content;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static com.taltetec.gov.cityinspect.jn.main.usercenter.view.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About: the version, the update check against what the service publishes, and the share rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppTestSupport {

    @Test
    public void newerVersionIsOfferedAndAForcedOneDeclinedClosesTheUserCentre() {
        // The user centre is built only after a sign-in, so a user with a fresh phone is signed in
        // first.
        signIn(phone(), "关于用户");
        // The published value is kept so that the finally block can put it back, because
        // Content.version is static and the other tests read it too.
        JSONObject published = Content.version;
        try {
            // A clone is edited, so the object the service publishes is never changed.
            JSONObject newer = (JSONObject) published.clone();
            // A version code of 99 makes the published entry newer than the running app, and the
            // new-version label and the update dialog below depend on that.
            newer.put("versionCode", 99);
            newer.put("versionName", "9.9");
            newer.put("isForce", "true");
            Content.version = newer;
            UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
            ((LinearLayout) centre.findViewById(R.id.ll_menu)).getChildAt(8).performClick();
            // About is started for a result. Its intent is taken from that queue and reused twice:
            // once to build About and once to deliver About's result back to the centre.
            Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
            // The version text appears only once the check returns, so the test waits for it
            // before asserting.
            waitUntil(() -> "9.9".equals(text(about, R.id.tv_version)));
            assertEquals("市民城管通V1.0", text(about, R.id.tv_name));
            assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new_version).getVisibility());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            // Cancelling a forced update finishes About. Robolectric does not pass results between
            // activities that were built separately, so the result code is handed to the centre by
            // hand.
            dialog.findViewById(R.id.tv_cancel).performClick();
            assertTrue(about.isFinishing());
            shadowOf(centre).receiveResult(intent, shadowOf(about).getResultCode(), null);
            assertTrue(centre.isFinishing());
        } finally {
            // Runs even when an assertion fails, so no later test sees version 99.
            Content.version = published;
        }
    }

    @Test
    public void shareRowOffersTheTwoWeChatItemsAndAChoiceIsComingSoon() {
        // Built without a sign-in, because the share rows do not need a user.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_wechat).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        LinearLayout items = share.findViewById(R.id.ll_item_container);
        // Exactly two share targets are offered, in this order.
        assertEquals(2, items.getChildCount());
        assertEquals("微信好友", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("微信朋友圈", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        // Choosing an item dismisses the dialog before the toast appears.
        assertFalse(share.isShowing());
        assertEquals("该功能即将上线，敬请期待", ShadowToast.getTextOfLatestToast());

        // The reset stops the weibo assertion from passing on the toast that the WeChat choice
        // left behind.
        ShadowToast.reset();
        about.findViewById(R.id.ll_weibo).performClick();
        assertEquals("该功能即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
