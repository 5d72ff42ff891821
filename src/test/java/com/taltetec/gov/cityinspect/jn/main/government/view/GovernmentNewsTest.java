/*
 * Checks the government news screen against the channels and news held in `server.data`. It covers
 * tab titles, the first page size and one load-more, the first page after the activity is
 * recreated, and opening and saving an article. news() rebuilds the order the list should show by
 * filtering one channel and sorting it newest first. firstPage() waits until the ViewPager has an
 * adapter and its first fragment's list has rows, then returns that fragment's view. Saving is
 * checked in the local collection, looked up by the phone number used to sign in.
 */
package com.taltetec.gov.cityinspect.jn.main.government.view;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.db.operate.CollectionBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GovernmentNewsTest extends AppTestSupport {

    /** The server's news of a channel, newest first. */
    private static List<JSONObject> news(String channelId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : server.data.getJSONArray("news").toJavaList(JSONObject.class)) {
            // The comparison is written as channelId.equals(...), so news items without a
            // channelId are skipped instead of throwing.
            if (channelId.equals(o.getString("channelId"))) {
                list.add(o);
            }
        }
        // This is a plain string comparison, descending. It gives time order only when publishTime
        // strings are fixed-width with the largest unit first.
        list.sort((a, b) -> b.getString("publishTime").compareTo(a.getString("publishTime")));
        return list;
    }

    private static View firstPage(GovernmentAffairsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null);
        // getItem(0) must return the fragment that is already attached, because a newly created
        // one would have no view yet.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void tabsAreTheServersChannelsAndLoadMoreAddsTheNextPage() {
        GovernmentAffairsActivity activity = Robolectric.buildActivity(GovernmentAffairsActivity.class).setup().get();
        View page = firstPage(activity);
        TabLayout tabs = activity.findViewById(R.id.tabl_top);
        List<JSONObject> channels = server.data.getJSONArray("newsChannels").toJavaList(JSONObject.class);
        assertEquals(channels.size(), tabs.getTabCount());
        for (int i = 0; i < channels.size(); i++) {
            String name = channels.get(i).getString("channelName");
            // Channel names longer than 8 characters show as their first 8 followed by "...".
            // Shorter names show unchanged. A 10-character name, for example, becomes 8 characters
            // and "...".
            assertEquals(name.length() > 8 ? name.substring(0, 8) + "..." : name, tabs.getTabAt(i).getText().toString());
        }
        List<JSONObject> all = news(channels.get(0).getString("channelId"));
        // Without a second page in the data, the load-more half of this test would prove nothing.
        assertTrue("the first channel needs more than one page", all.size() > 20);
        RecyclerView list = page.findViewById(R.id.swipe_target);
        assertEquals(20, list.getAdapter().getItemCount());

        ((SwipeToLoadLayout) page.findViewById(R.id.swipe)).setLoadingMore(true);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        // One load-more must reach the full count, so the first channel is expected to hold at
        // most two pages.
        assertEquals(all.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void pagesKeepTheirChannelWhenTheScreenIsRecreated() {
        ActivityController<GovernmentAffairsActivity> screen = Robolectric.buildActivity(GovernmentAffairsActivity.class).setup();
        firstPage(screen.get());
        screen.recreate();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". This
        // finds the fragment restored by recreate, not a new one.
        View page = screen.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":0").getView();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        JSONObject newest = news(server.data.getJSONArray("newsChannels").getJSONObject(0).getString("channelId")).get(0);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        // The restored page showing the first channel's newest title shows it kept its channel.
        assertEquals(newest.getString("title"), title.getText().toString());
    }

    @Test
    public void tapOpensTheArticleAndSavingPutsItInTheCollection() {
        // The number is kept so the saved item can be looked up by user id afterwards.
        String phone = phone();
        signIn(phone, "读者");
        GovernmentAffairsActivity activity = Robolectric.buildActivity(GovernmentAffairsActivity.class).setup().get();
        RecyclerView list = firstPage(activity).findViewById(R.id.swipe_target);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_layout).performClick();

        JSONObject newest = news(server.data.getJSONArray("newsChannels").getJSONObject(0).getString("channelId")).get(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The article address is built from the newest item's recordId.
        String url = "http://news.cityportal.example/publicservice/app/news/detail/" + newest.getString("recordId");
        assertEquals(BaseWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        assertEquals(1, open.getIntExtra("collect_type", 0));

        BaseWebViewActivity article = Robolectric.buildActivity(BaseWebViewActivity.class, open).setup().get();
        View save = article.findViewById(R.id.tv_base_right);
        // The save button appears only once the article screen is ready.
        waitUntil(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.collect_success);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The collection holds exactly this one item, with the article's address, its title and
        // type 1.
        List<CollectionBean> collection = new CollectionBLL(article).selectByUserId(phone);
        assertEquals(1, collection.size());
        assertEquals(url, collection.get(0).getItemUrl());
        assertEquals(newest.getString("title"), collection.get(0).getItem());
        assertEquals(1, collection.get(0).getType());
    }
}
