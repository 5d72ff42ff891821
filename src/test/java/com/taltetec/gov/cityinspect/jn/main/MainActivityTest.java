package com.taltetec.gov.cityinspect.jn.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.login.view.LoginActivity;
import com.taltetec.gov.cityinspect.jn.login.view.StartActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintActivity;
import com.taltetec.gov.cityinspect.jn.main.government.view.GovernmentAffairsActivity;
import com.taltetec.gov.cityinspect.jn.main.hotline.view.HotLineActivity;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.InteractionMainActivity;
import com.taltetec.gov.cityinspect.jn.main.management.view.ApproachActivity;
import com.taltetec.gov.cityinspect.jn.main.message.view.InformationInquiryActivity;
import com.taltetec.gov.cityinspect.jn.main.service.view.ServiceMapActivity;
import com.taltetec.gov.cityinspect.jn.main.usercenter.view.UserCenterActivity;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cityservice.CityServer;
import cityservice.Content;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the home screen: splash, banner, parks, questionnaire icon, update check and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /** Opens the home screen and waits until its banner and parks came back and every other call too. */
    private static MainActivity home(Intent intent) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager banner = home.findViewById(R.id.vp_banner);
        RecyclerView parks = home.findViewById(R.id.rv_parks);
        waitUntil(() -> banner.getAdapter() != null && parks.getAdapter() != null);
        // The app's requests run on HttpRequest's static executor. Reading that executor by
        // reflection lets the wait cover calls that have no view to watch, such as the version
        // check the update tests rely on.
        Field f = HttpRequest.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        // Both must hold. A queued task with no active thread, or a running task with an empty
        // queue, still has a reply to deliver.
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        parks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        parks.layout(0, 0, 1080, parks.getMeasuredHeight());
        return home;
    }

    @Test
    public void splashLeadsToHomeWithServersBannerParksAndQuestionnaire() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // 1400 ms of looper time is not yet enough for the splash to move on.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // After 100 ms more, 1500 ms in all, it has started home and is finishing. Its delay
        // therefore lies above 1400 ms and at most 1500 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity home = home(next);
        ViewGroup dots = home.findViewById(R.id.ll_indicators);
        // There is one indicator dot per carousel entry, and the first is selected at start.
        assertEquals(server.data.getJSONArray("carousel").size(), dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        JSONArray parks = server.data.getJSONArray("parks");
        RecyclerView list = home.findViewById(R.id.rv_parks);
        assertEquals(parks.size(), list.getChildCount());
        for (int i = 0; i < parks.size(); i++) {
            String name = parks.getJSONObject(i).getString("name");
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_park);
            // Names longer than 12 characters are cut to 12 characters plus an ellipsis. A
            // 15-character name shows its first 12 and "…", while a 12-character name shows whole.
            assertEquals(name.length() > 12 ? name.substring(0, 12) + "\u2026" : name, tv.getText().toString());
        }
        // With the server's topics in place the icon shows; the next test empties them and expects
        // it gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_investigation).getVisibility());
    }

    @Test
    public void questionnaireIconStaysHiddenWithoutTopics() throws Exception {
        JSONArray topics = server.data.getJSONArray("topics");
        // The old array is put back in finally, even when the assertion fails, because later tests
        // read the same server.data.
        server.data.put("topics", new JSONArray());
        try {
            MainActivity home = home(null);
            assertEquals(View.GONE, home.findViewById(R.id.iv_investigation).getVisibility());
        } finally {
            server.data.put("topics", topics);
        }
    }

    private static int own() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is the installed app's own version code, the base the update tests set the server's
        // version against.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    /** The update dialog when it shows (the progress dialog shows too). */
    private static Dialog updateDialog() {
        // A progress dialog shows at the same time, so the latest dialog may not be the update
        // dialog. This searches all shown dialogs for a showing MyDialog and returns null if there
        // is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void updateDialogOnlyForNewerVersionAndConfirmDownloadsApk() throws Exception {
        JSONObject published = Content.version;
        // Only the clone is edited, and the published object goes back in finally, so later tests
        // see the server's usual version.
        Content.version = published.clone();
        try {
            // A server version equal to the app's own must raise no dialog, while one higher must.
            Content.version.put("versionCode", own());
            home(null);
            assertNull(updateDialog());

            Content.version.put("versionCode", own() + 1);
            MainActivity home = home(null);
            Dialog dialog = updateDialog();
            assertEquals(home.getString(R.string.version_title),
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            // Confirming closes the dialog and hands the APK to the DownloadManager. The download
            // id the app stored is what finds the request below.
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertFalse(dialog.isShowing());
            DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = shadowOf(dm).getRequest(SharedPreUtils.getInstance().getDownloadId());
            assertEquals(CityServer.url("apk/cityinspect.apk"), shadowOf(request).getUri().toString());
        } finally {
            Content.version = published;
        }
    }

    @Test
    public void declinedForcedUpdateClosesHome() throws Exception {
        JSONObject published = Content.version;
        Content.version = published.clone();
        try {
            Content.version.put("versionCode", own() + 1);
            // With isForce set, cancelling the dialog finishes home itself and not only the
            // dialog.
            Content.version.put("isForce", true);
            MainActivity home = home(null);
            updateDialog().findViewById(R.id.tv_cancel).performClick();
            assertTrue(home.isFinishing());
        } finally {
            Content.version = published;
        }
    }

    @Test
    public void parkTapOpensItsPageInWebViewToCollect() throws Exception {
        // The collect step further down runs with this session.
        signIn(phone(), "孙七");
        MainActivity home = home(null);
        RecyclerView list = home.findViewById(R.id.rv_parks);
        list.getChildAt(0).findViewById(R.id.ll_park).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        JSONObject park = server.data.getJSONArray("parks").getJSONObject(0);
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CityServer.url(park.getString("address").substring(1)), web.getStringExtra("url"));
        assertEquals(park.getString("name"), web.getStringExtra("title"));
        assertEquals(2, web.getIntExtra("collect_type", 0));

        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        TextView collect = page.findViewById(R.id.tv_base_right);
        // The collect button is not visible right after setup, so the wait runs the looper until
        // it shows.
        waitUntil(() -> collect.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.collect), collect.getText().toString());
        collect.performClick();
        // Clicking collect changes the label to collected only once the reply has come back.
        waitUntil(() -> collect.getText().toString().equals(page.getString(R.string.collected)));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        SharedPreUtils.getInstance().setToken(""); // signed out (the session outlives a test)
        MainActivity home = home(null); // its calls come back here, not in the next test
        // ids and screens are parallel arrays: the entry at index i must open the screen at index
        // i. The last entry, the user centre, opens LoginActivity while signed out.
        int[] ids = {R.id.mil_complaint, R.id.mil_service, R.id.mil_hotline, R.id.mil_interaction,
                R.id.mil_government, R.id.mil_message, R.id.mil_inspect, R.id.mil_usercenter};
        Class<?>[] screens = {ComplaintActivity.class, ServiceMapActivity.class, HotLineActivity.class,
                InteractionMainActivity.class, GovernmentAffairsActivity.class, InformationInquiryActivity.class,
                ApproachActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // signed in through the login screen, the user centre opens
        Intent login = new Intent(home, LoginActivity.class);
        // A RESULT_OK from the login screen makes home open the user centre that was asked for.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        signIn(phone(), "赵六");
        // With a stored session, the user-centre entry opens directly without the login step.
        home.findViewById(R.id.mil_usercenter).performClick();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // CALL_PHONE is granted so the consult entry can start the call itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.mil_consult).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-5550100", call.getDataString());

        // This entry starts no screen and only shows the wait toast.
        home.findViewById(R.id.mil_waiting).performClick();
        assertEquals(home.getString(R.string.function_wait_tips), ShadowToast.getTextOfLatestToast());
    }
}
