/*
 * Exercises three document screens opened from the information menu: the power list, the penalty
 * decisions and the information library. Each list is compared with the server's data, and
 * newest() picks the item expected at the top. Attachment taps are followed to the viewer intent,
 * and the file in the app's cache is compared byte for byte with the one the server serves. Cached
 * files are deleted before a download check, and server entries added by a test are removed in a
 * finally block.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import cityservice.CityServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The power list, the information library and the penalty decisions, with their attachments. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends AppTestSupport {

    /**
     * Called before the attachment taps, so the app already holds write permission for external
     * storage.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen an entry of the information screen opens. */
    private static <T extends Activity> T open(int entry, Class<T> screen) {
        // A fresh menu is built on each call, so the helper can be used again for the same entry.
        InformationInquiryActivity menu = Robolectric.buildActivity(InformationInquiryActivity.class).setup().get();
        menu.findViewById(entry).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Checking the target class first makes a wrongly wired entry fail here, not later on a
        // failed cast or a missing view.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Intent viewerStarted(Activity activity) {
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in the
        // reference. compareAndSet only sets while the holder is still null, so later polls cannot
        // overwrite it.
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> {
            started.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /** The newest of the server's items under a key that pass the filter, as the lists order them. */
    private static JSONObject newest(String key, String timeKey, Predicate<JSONObject> which) {
        // Returns null when nothing passes the filter. Times are compared as strings, and on equal
        // times the first item met stays, since only a strictly greater time replaces it.
        JSONObject newest = null;
        for (JSONObject o : server.data.getJSONArray(key).toJavaList(JSONObject.class)) {
            if (which.test(o) && (newest == null || o.getString(timeKey).compareTo(newest.getString(timeKey)) > 0)) {
                newest = o;
            }
        }
        return newest;
    }

    private static byte[] served(String attachPath) throws Exception {
        // attachPath is appended to "files" as it stands, so it must begin with a separator, as
        // "/attach/punish_09" does below.
        return Files.readAllBytes(new File(CityServer.HOME, "files" + attachPath).toPath());
    }

    /**
     * The first tap downloads the newest item's attachment into the cache and opens it as a PDF. A
     * second tap opens the cached copy without downloading it again.
     */
    @Test
    public void powerAttachmentIsDownloadedOpenedByTypeAndThenOpenedFromTheCache() throws Exception {
        grantStorage();
        MessageCommonActivity power = open(R.id.ll_executive_power, MessageCommonActivity.class);
        ViewPager pager = power.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null);
        // Page 0's fragment holds the list for the first power channel.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Only items of the first channel can appear on page 0, so newest() is filtered by that
        // channel's typeId.
        String channel = server.data.getJSONArray("powerChannels").getJSONObject(0).getString("typeId");
        String attach = newest("powerItems", "publishTime", o -> channel.equals(o.getString("channelId")))
                .getString("attachPath");
        // The cache file is named by the attachment path's last element, appended to the cache
        // directory string. Deleting it first forces the tap to download.
        File cached = new File(FileManageUtils.getFileCacheDir() + new File(attach).getName());
        cached.delete();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = viewerStarted(power);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(cached.getAbsolutePath(), view.getData().getPath());
        assertEquals("application/pdf", view.getType());
        // The downloaded bytes must equal the file the server serves for that path.
        assertArrayEquals(served(attach), Files.readAllBytes(cached.toPath()));

        // The second tap opens the cached copy at once, without fetching it again.
        Files.write(cached.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        // The cached file was overwritten with marker bytes, and a download would replace them.
        // The marker surviving the tap proves no fetch took place, and the intent is read at once
        // without waiting.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(power).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(view.getData(), again.getData());
        assertEquals("cached", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Position 0 is skipped, because the penalty list holds one item more than the server's
     * entries. Each row is scrolled to and the looper idled so that its holder exists before its
     * name is read.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void penaltySearchNarrowsTheListAndNoMatchEmptiesIt() {
        PunishListActivity punish = open(R.id.ll_policies_regulations, PunishListActivity.class);
        RecyclerView list = punish.findViewById(R.id.swipe_target);
        // The full list has one item more than the server's penalty entries.
        int all = server.data.getJSONArray("punish").size();
        waitUntil(() -> list.getAdapter().getItemCount() == all + 1);

        ((EditText) punish.findViewById(R.id.et_search_case)).setText("广告");
        punish.findViewById(R.id.iv_search_case).performClick();
        // A smaller count signals that the search result has replaced the full list.
        waitUntil(() -> list.getAdapter().getItemCount() < all + 1);
        List<String> found = names(list);
        // The expected match count covers every server entry whose name or publishing unit
        // contains the search word.
        int matching = 0;
        for (JSONObject o : server.data.getJSONArray("punish").toJavaList(JSONObject.class)) {
            matching += o.getString("name").contains("广告") || o.getString("publishUnit").contains("广告") ? 1 : 0;
        }
        assertEquals(matching, found.size());
        assertTrue(found.get(0).contains("广告"));

        ((EditText) punish.findViewById(R.id.et_search_case)).setText("没有这样的单位");
        punish.findViewById(R.id.iv_search_case).performClick();
        // A search with no match shows the no-data message, and the list is emptied completely,
        // extra item included.
        String none = punish.getString(R.string.no_data_find);
        waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void penaltyAttachmentLandsInTheCacheUnderItsOwnName() throws Exception {
        grantStorage();
        PunishListActivity punish = open(R.id.ll_policies_regulations, PunishListActivity.class);
        RecyclerView list = punish.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // The filter accepts every entry, so this is the newest decision overall by its time
        // field.
        String attach = newest("punish", "time", o -> true).getString("attachPath");
        File cached = new File(FileManageUtils.getFileCacheDir() + new File(attach).getName());
        cached.delete();

        // Position 1 is the first decision, since position 0 is the extra item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = viewerStarted(punish);
        assertEquals(cached.getAbsolutePath(), view.getData().getPath());
        assertArrayEquals(served(attach), Files.readAllBytes(cached.toPath()));

        // A newer decision whose attachment name has no extension, already in the cache, opens as any type.
        JSONObject plain = new JSONObject().fluentPut("name", "某餐饮店油烟扰民案行政处罚决定书").fluentPut("time", "2017-06-29")
                .fluentPut("publishUnit", "市城市管理局").fluentPut("attachPath", "/attach/punish_09");
        // The entry is added to the live server list, so a fresh screen is opened to load it, and
        // the finally block takes it out again.
        server.data.getJSONArray("punish").add(plain);
        try {
            // Writing the file into the cache under the attachment's bare name lets the tap open
            // it without a download.
            File kept = new File(FileManageUtils.getFileCacheDir() + "punish_09");
            Files.write(kept.toPath(), "决定书".getBytes(StandardCharsets.UTF_8));
            PunishListActivity again = open(R.id.ll_policies_regulations, PunishListActivity.class);
            RecyclerView rows = again.findViewById(R.id.swipe_target);
            waitUntil(() -> rows.getAdapter().getItemCount() > 1);
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            // No wait is needed here, because the file is already cached.
            Intent any = shadowOf(again).getNextStartedActivity();
            assertEquals(kept.getAbsolutePath(), any.getData().getPath());
            assertEquals("*/*", any.getType());
        } finally {
            server.data.getJSONArray("punish").remove(plain);
        }
    }

    /**
     * The library shows one page per archive channel with shortened titles, and the first page
     * lists its newest document first.
     */
    @Test
    public void libraryShowsTheArchiveChannelsAndTheirDocuments() {
        MessageCommonActivity library = open(R.id.ll_data_bank, MessageCommonActivity.class);
        ViewPager pager = library.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null);
        List<JSONObject> channels = server.data.getJSONArray("archiveChannels").toJavaList(JSONObject.class);
        assertEquals(channels.size(), pager.getAdapter().getCount());
        for (int i = 0; i < channels.size(); i++) {
            String name = channels.get(i).getString("typeName");
            // A title over four characters is cut to its first four followed by "...". For
            // example, a six-character name shows four characters and "...", while a
            // four-character name shows in full.
            assertEquals(name.length() > 4 ? name.substring(0, 4) + "..." : name, pager.getAdapter().getPageTitle(i));
        }
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        String channel = channels.get(0).getString("typeId");
        // The top row must be the newest item of the first channel by publishTime.
        JSONObject first = newest("archiveItems", "publishTime", o -> channel.equals(o.getString("channelId")));
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_project_name);
        assertEquals(first.getString("projectName"), name.getText().toString());
    }
}
