/*
 * Runs the share agent and the platform account agent against a Robolectric activity and checks
 * what their callbacks report. Each test records the callbacks in a list as they arrive and
 * compares the whole list at the end, so the order and number of calls are checked as well as
 * their kind. Sharing must give start then fail, both with WEIXIN chosen and with no platform
 * given. Sign-in for WEIXIN must report one failure and leave the platform not authenticated.
 */
package net.solvalia.share;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import net.solvalia.share.bean.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The share component's agents, as a caller uses them, against the share service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareAgentTest {

    @Test
    public void shareReportsTheServiceAnswerWithAndWithoutAChosenPlatform() {
        // setup() takes the activity through create, start and resume, so the agent is given a
        // live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAgent agent = ShareAgent.getInstance();
        agent.initWxKeys("wx-id", "wx-secret");
        ShareInfo info = new ShareInfo();
        info.setTitle("标题");
        info.setText("内容");
        info.setUrl("http://cityapp.example/index.html");
        final List<String> events = new ArrayList<>();
        OnShareListener listener = new OnShareListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        };
        agent.share(activity, info, SHARE_MEDIA.WEIXIN, listener);
        agent.share(activity, info, listener);
        // Each call must reach onStart and then onFail exactly once, and before share returns; a
        // success or any extra callback changes the list.
        assertEquals(List.of("start", "fail", "start", "fail"), events);
    }

    @Test
    public void oauthVerifyReportsTheFailureAndNothingIsAuthenticated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformAccountAgent agent = PlatformAccountAgent.getInstance();
        agent.initWxKeys("wx-id", "wx-secret");
        final List<SHARE_MEDIA> failed = new ArrayList<>();
        agent.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new OnAuthListener() {
            @Override
            public void onFail(SocializeException e, SHARE_MEDIA platform) {
                failed.add(platform);
            }

            @Override
            public void onSuccess(Bundle value, SHARE_MEDIA platform) {
                // Any sign-in success fails the test here, inside the callback.
                throw new AssertionError("no one signs in here");
            }
        });
        // The failure must already be reported by the time doOauthVerify returns, or the list is
        // still empty.
        assertEquals(List.of(SHARE_MEDIA.WEIXIN), failed);
        assertFalse(agent.isAuthenticated(activity, SHARE_MEDIA.WEIXIN));
    }
}
