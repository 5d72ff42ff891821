/*
 * Checks the zero-distance video grid against the server's zeroDistance list, ordered by
 * publishTime with the newest first. It covers the first page of 20, the header and cell taps that
 * start the player, the URI the player is given, and a load-more that appends the next page.
 * newestFirst gives the expected order, url builds the full address the app should pass, and
 * layOut sizes the grid so that cells far down get view holders.
 */
package com.taltetec.gov.cityinspect.jn.main.management.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cityservice.CityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zero-distance videos: the newest first, a page at a time, each opening the player on its video.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproachTest extends AppTestSupport {

    @Test
    public void videoTapOpensThePlayerOnItsUrl() {
        ApproachActivity activity = Robolectric.buildActivity(ApproachActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.swipe_target);
        // The expected order is computed from server data, independent of the app.
        List<JSONObject> videos = newestFirst();
        // The first page holds exactly 20 items.
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);
        layOut(grid);
        // the header shows the newest video and plays it
        View head = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(videos.get(0).getString("title"), ((TextView) head.findViewById(R.id.tv_top_title)).getText());
        head.findViewById(R.id.rl_head_view).performClick();
        assertEquals(url(videos.get(0)), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // The cell at adapter position 3 must show video 3, so the header at position 0 counts as
        // the first video and not as an extra item.
        View cell = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(videos.get(3).getString("title"), ((TextView) cell.findViewById(R.id.tv_content_title)).getText());
        cell.findViewById(R.id.ll_item).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url(videos.get(3)), play.getStringExtra("url"));

        // The player is built from the captured intent to check that it passes the URL to its
        // VideoView.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(url(videos.get(3)), shadowOf(video).getVideoURIString());
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        ApproachActivity activity = Robolectric.buildActivity(ApproachActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.swipe_target);
        final List<JSONObject> videos = newestFirst();
        // More than 20 videos are needed so that a second page exists.
        assertTrue(videos.size() > 20);
        waitUntil(() -> grid.getAdapter().getItemCount() == 20);

        ((SwipeToLoadLayout) activity.findViewById(R.id.swipe)).setLoadingMore(true);
        // Idling the main looper for 2 seconds lets the delayed work posted by the load-more
        // trigger run.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // The second page brings the count to 40, or to the server's total if that is below 40.
        waitUntil(() -> grid.getAdapter().getItemCount() == Math.min(40, videos.size()));
        layOut(grid);
        // The last item's title matching the video at the same index shows the page was appended
        // in order.
        int last = grid.getAdapter().getItemCount() - 1;
        View cell = grid.findViewHolderForAdapterPosition(last).itemView;
        assertEquals(videos.get(last).getString("title"), ((TextView) cell.findViewById(R.id.tv_content_title)).getText());
    }

    private static List<JSONObject> newestFirst() {
        List<JSONObject> list = server.data.getJSONArray("zeroDistance").toJavaList(JSONObject.class);
        // The sort compares publishTime as strings, reversed to put the newest first.
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("publishTime")).reversed());
        return list;
    }

    private static String url(JSONObject video) {
        // substring(1) drops the first character of the stored videoUrl before CityServer.url
        // joins it to the server address.
        return CityServer.url(video.getString("videoUrl").substring(1));
    }

    private static void layOut(RecyclerView grid) {
        // A height of 30000 px leaves room for the items of two pages, so view holders exist well
        // below the first screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 30000);
    }
}
