/*
 * Robolectric test for saved pages. It saves pages under two users through BaseWebViewActivity's
 * title-bar button, then lists the second user's items. save opens a page with the extras news
 * uses, waits for the button to read "收藏", clicks it and waits for "已收藏". title asks the
 * ListView's adapter for a row view directly. A tap on a row must start BaseWebViewActivity with
 * the saved url, and the button there must already show the saved state.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved items: pages saved from the web view are listed for their user, newest first, and open on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCollectionTest extends AppTestSupport {

    @Test
    public void savedPagesAreListedNewestFirstAndOpenOnATap() {
        // The other user's save must stay out of the second user's list, which is why the count
        // below is 2 and not 3.
        signIn(phone(), "别人");
        save("http://news.cityportal.example/other.html", "别人的收藏");
        signIn(phone(), "收藏用户");
        save("http://news.cityportal.example/first.html", "第一篇");
        save("http://news.cityportal.example/second.html", "第二篇");

        UserCollectionActivity saved = Robolectric.buildActivity(UserCollectionActivity.class).setup().get();
        final ListView list = saved.findViewById(R.id.lv_list);
        // The adapter is set only after loading returns.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: the page saved last sits at position 0.
        assertEquals("第二篇", title(list, 0));
        assertEquals("第一篇", title(list, 1));

        // Position 1 holds the page saved first, so its url is expected in the started intent.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://news.cityportal.example/first.html", open.getStringExtra("url"));
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, open).setup().get();
        TextView right = page.findViewById(R.id.tv_base_right);
        waitUntil(() -> right.getVisibility() == View.VISIBLE);
        assertEquals("已收藏", right.getText().toString());
    }

    private static String title(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row without any layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Opens the page as news does and saves it through the title bar. */
    private static void save(String url, String item) {
        // The url and item extras are what the list later opens and shows as the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", url).putExtra("item", item).putExtra("collect_type", 1);
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        final TextView right = page.findViewById(R.id.tv_base_right);
        // Each page must start unsaved, so the button is awaited and must read "收藏" before the
        // click.
        waitUntil(() -> right.getVisibility() == View.VISIBLE);
        assertEquals("收藏", right.getText().toString());
        right.performClick();
        // Saving completes asynchronously, so the label change is awaited.
        waitUntil(() -> "已收藏".equals(right.getText().toString()));
    }
}
