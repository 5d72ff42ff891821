/*
 * Robolectric tests for the user centre and the screens it opens: the points score, the points
 * detail with paging, the ranking, the cache size and clearing, and log-out. Each test first signs
 * in with phone(). Points are earned by filing complaints through ComplaintFollowTest.file, and
 * the figures on screen are checked against the server's own sums. Three helpers are shared here
 * and by other tests. text reads a TextView by id, rows binds every adapter position into a new
 * holder, and texts flattens a view tree into "|"-separated texts.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.MessageBoardActivity;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cityservice.Users;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.file;
import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre: profile and points as the server sums them, the points detail and the ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTestSupport {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * layout does not contain the id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows the adapter binds, each as its texts joined by "|". */
    static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is created for every position, with no layout pass.
            // The helper therefore assumes that the adapter accepts type 0 for every row.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    /**
     * Depth-first, so texts come out in layout order. Each TextView adds its text plus "|", even
     * when the text is empty, and views that are neither TextView nor ViewGroup add nothing. For
     * example, a row holding "2.", a name and "30分" becomes "2.|name|30分|".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void showsStoredUserAndPointsThatGrowAfterAComplaint() throws Exception {
        String phone = phone();
        signIn(phone, "积分用户");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("积分用户", text(centre, R.id.tv_user));
        assertEquals(phone, text(centre, R.id.tv_phone));
        // The score loads asynchronously and must read "0" for a user with no complaints.
        waitUntil(() -> "0".equals(text(centre, R.id.tv_score)));

        file("路灯不亮", "文化路", 1);
        // A second centre is built because the first one already loaded its score; the new one
        // must show the sum after the complaint.
        final UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Users.User user = server.users.byPhone(phone);
        // The expected value is read from the server, then also pinned to "10", so a change in the
        // server's points rule is caught here.
        final String sum = String.valueOf(server.points.sum(user, null, null));
        assertEquals("10", sum);
        waitUntil(() -> sum.equals(text(again, R.id.tv_score)));

        ((LinearLayout) again.findViewById(R.id.ll_menu)).getChildAt(0).performClick();
        // The first menu row (index 0) opens the points screen.
        Intent next = shadowOf(again).getNextStartedActivity();
        final ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, next).setup().get();
        final RecyclerView detail = score.findViewById(R.id.swipe_target);
        // The month figure and the single detail row load separately, so the test waits for both
        // together.
        waitUntil(() -> "10".equals(text(score, R.id.tv_month)) && detail.getAdapter().getItemCount() == 1);
        assertEquals("10", text(score, R.id.tv_sum));
        // The row is matched by substrings, so the order of texts inside it does not matter.
        String row = rows(detail).get(0);
        assertTrue(row, row.contains("上报投诉") && row.contains("+10"));

        // The right title button must open the ranking.
        score.findViewById(R.id.imgBtn_base_right).performClick();
        assertEquals(RankingActivity.class.getName(),
                shadowOf(score).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTwentyAndTheNextPageOnLoadMore() throws Exception {
        signIn(phone(), "多次投诉");
        // Twenty-one complaints are one more than the first page of 20. The first load should
        // therefore show 20 rows, and loading more should fetch the 21st.
        for (int i = 0; i < 21; i++) {
            file("路灯不亮", "文化路", 0);
        }
        // The screen is built directly with KEY_SUM_SCORES, not through the centre's menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)
                .putExtra(UserCenterActivity.KEY_SUM_SCORES, "210");
        final ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
        final RecyclerView detail = score.findViewById(R.id.swipe_target);
        waitUntil(() -> "210".equals(text(score, R.id.tv_month)) && detail.getAdapter().getItemCount() == 20);
        ((SwipeToLoadLayout) score.findViewById(R.id.swipe)).setLoadingMore(true);
        // Setting the layout to loading-more should append the one remaining record, which makes
        // 21 rows.
        waitUntil(() -> detail.getAdapter().getItemCount() == 21);
    }

    @Test
    public void pointsWithAnExpiredSessionSignInAgainForBothCallsAndShowBoth() throws Exception {
        signIn(phone(), "过期积分");
        file("路灯不亮", "文化路", 0);
        // The token is read before it is expired, so the renewed one can be compared with it.
        String old = SharedPreUtils.getInstance().getToken();
        // Once the server has expired the token, each call the score screen makes must sign in
        // again for both the month figure and the detail row to appear.
        server.users.expire(old);
        final ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        final RecyclerView detail = score.findViewById(R.id.swipe_target);
        waitUntil(() -> "10".equals(text(score, R.id.tv_month)) && detail.getAdapter().getItemCount() == 1);
        String renewed = SharedPreUtils.getInstance().getToken();
        // The renewed token must be non-empty and different from the old one.
        assertTrue(renewed, !renewed.isEmpty() && !renewed.equals(old));
    }

    @Test
    public void rankingOrdersUsersByTheirSumsWithMaskedNumbers() throws Exception {
        String first = phone();
        // The phone is part of the name, so rows of users from other tests with the same prefix
        // are not mistaken for this one.
        signIn(first, "排行甲" + first);
        // Three complaints give the first user 30 points and one complaint gives the second user
        // 10.
        for (int i = 0; i < 3; i++) {
            file("路灯不亮", "文化路", 0);
        }
        String second = phone();
        signIn(second, "排行乙" + second);
        file("路灯不亮", "文化路", 0);

        final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        final RecyclerView rv = ranking.findViewById(R.id.swipe_target);
        // Other tests' users may also be ranked, so the test waits for any rows at all.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> rows = rows(rv);
        int a = -1, b = -1;
        List<Integer> scores = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            String row = rows.get(i);
            // The regex keeps the digits between the last two "|" before "分|" at the row's end.
            // For example, "2.|name|手机：138****5678|30分|" yields 30. A row that does not end this
            // way makes parseInt throw.
            scores.add(Integer.parseInt(row.replaceAll(".*\\|(\\d+)分\\|$", "$1")));
            if (row.contains("排行甲" + first)) {
                a = i;
                // The first user's row must start with its 1-based position and ".". Its phone
                // shows the first three digits, four asterisks, then everything from index 7, so
                // 13812345678 appears as 138****5678.
                assertTrue(row, row.startsWith((i + 1) + ".") && row.contains("30分")
                        && row.contains("手机：" + first.substring(0, 3) + "****" + first.substring(7)));
            } else if (row.contains("排行乙" + second)) {
                b = i;
                assertTrue(row, row.contains("10分"));
            }
        }
        // A copy sorted in descending order must equal the list as shown, so the scores must never
        // rise down the list.
        List<Integer> sorted = new ArrayList<>(scores);
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, scores);
        // The second user may be missing from the list (b == -1). When present, that user must
        // rank strictly below the first.
        assertTrue(a >= 0 && (b == -1 || a < b));
    }

    @Test
    public void clearingTheCacheEmptiesTheCaches() throws Exception {
        signIn(phone(), "缓存用户");
        // Two files of 1 KB each, one per cache directory, must show as "2.00KB".
        File voice = fill(new File(FileManageUtils.getVoiceCacheDir(), "clip.amr"));
        File file = fill(new File(FileManageUtils.getFileCacheDir(), "doc.pdf"));
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("2.00KB", text(centre, R.id.tv_size));

        ((LinearLayout) centre.findViewById(R.id.ll_menu)).getChildAt(6).performClick();
        // The seventh menu row (index 6) asks for confirmation, and confirming starts the deletion
        // the test waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !voice.exists() && !file.exists());
        // Removing the files does not yet mean the label has changed, so two seconds of
        // main-looper time are run before reading "0B".
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("0B", text(centre, R.id.tv_size));
    }

    /**
     * Writes 1024 zero bytes, creating the parent directories first and overwriting any existing
     * file.
     */
    private static File fill(File f) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[1024]);
        return f;
    }

    @Test
    public void logOutLeavesNoToken() {
        signIn(phone(), "退出用户");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Asserted straight after the click, so clearing the token happens within confirmation
        // itself.
        assertEquals("", SharedPreUtils.getInstance().getToken());
        assertTrue(centre.isFinishing());

        // A post on the board afterwards asks for sign-in instead of signing the old account in again.
        Intent intent = new Intent().putExtra(MessageBoardActivity.KEY_MESSAGE_TYPE, MessageBoardActivity.TYPE_MESSAGE);
        MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
        ((TextView) board.findViewById(R.id.et_content)).setText("退出后的留言");
        board.findViewById(R.id.btn_submit).performClick();
        // The token is checked again after the prompt appears, so submitting did not store a new
        // one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        assertEquals("", SharedPreUtils.getInstance().getToken());
    }
}
