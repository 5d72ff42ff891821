/*
 * Drives the interaction screens under Robolectric against the shared server: the disclosed-case
 * list, the message board with its own-messages mode and votes, the questionnaire list, and how
 * all three behave when signed out. Each test signs in (or empties the session), seeds data
 * through server calls or by editing server state directly, and builds the activity with setup().
 * It then polls with waitUntil until the asynchronous load lands, reads the rows that rows() lays
 * out, and checks the intents the screen starts. The one test that edits server data in place puts
 * it back in a finally block, so later tests see the original state.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.BaseWebViewActivity;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintDetailActivity;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;
import com.taltetec.gov.cityinspect.jn.widget.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cityservice.CityServer;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.file;
import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interaction jobs through their screens: disclosed cases, the message board, questionnaires.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest extends AppTestSupport {

    @Test
    public void disclosedCasesListWhatTheServerDisclosedWithItsCount() throws Exception {
        // The display name given here is what the first row's name field must show later.
        signIn(phone(), "公开者");
        // Both descriptions are made unique with nanoTime, and only the second case is disclosed,
        // so the first checks that an undisclosed case stays off the list.
        String hidden = file("未公开的案件" + System.nanoTime(), "经十路100号", 1);
        String desc = "公开的案件" + System.nanoTime();
        String shown = file(desc, "经十路100号", 1);
        server.cases.disclose(shown);
        // The expected count covers every case the server holds, not just this test's, because
        // earlier tests may have disclosed others. A missing or non-Boolean flag counts as zero,
        // since Boolean.TRUE.equals is false for it.
        int disclosed = 0;
        for (Map<String, Object> c : server.cases.all()) {
            disclosed += Boolean.TRUE.equals(c.get("disclosed")) ? 1 : 0;
        }

        InteractionMainActivity screen = Robolectric.buildActivity(InteractionMainActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // The list fills asynchronously, so the count label is read only after the adapter reports
        // at least one item.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("已公开案件" + disclosed + "件", text(screen.findViewById(R.id.tv_report_count)));
        List<View> rows = rows(list);
        // The case just disclosed is expected in the top row.
        assertEquals(desc, text(rows.get(0).findViewById(R.id.tv_content)));
        assertEquals("公开者", text(rows.get(0).findViewById(R.id.tv_name)));
        // Only rows laid out on screen are checked, and the hidden case's description is read back
        // from the server by its id.
        for (View row : rows) {
            assertFalse(text(row.findViewById(R.id.tv_content)).equals(server.cases.find(hidden).get("caseDesc")));
        }

        // The default of true passed to getBooleanExtra means a missing evaluate extra fails the
        // check, so the detail screen must be told explicitly not to offer evaluation.
        rows.get(0).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplaintDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shown, detail.getStringExtra("caseId"));
        assertFalse(detail.getBooleanExtra("evaluate", true));

        // The default of -1 makes an absent type extra fail, so the board must be opened in type
        // 0.
        screen.findViewById(R.id.iv_leave_word).performClick();
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(0, board.getIntExtra(MessageBoardActivity.KEY_MESSAGE_TYPE, -1));
        screen.findViewById(R.id.iv_questionnaire).performClick();
        assertEquals(QuestionnaireActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Posts through the form, then checks the public list, the poster's own list, and that a
     * second user's own list holds only that user's post.
     */
    @Test
    public void postedMessageShowsOnTheBoardAndInMyMessagesButNotAnothers() {
        signIn(phone(), "留言者");
        MessageBoardActivity board = openBoard(MessageBoardActivity.TYPE_MESSAGE);
        String content = "路灯不亮了" + System.nanoTime();
        ((TextView) board.findViewById(R.id.et_content)).setText("  " + content + " ");
        // The content was typed with a space on each side, and the checks below expect it trimmed
        // both on the row and in the server's stored record.
        board.findViewById(R.id.btn_submit).performClick();
        RecyclerView list = board.findViewById(R.id.swipe_target);
        // Waiting for this exact text at the top, not just for any item, matters because the board
        // may already hold posts left by other tests.
        waitUntil(() -> list.getAdapter().getItemCount() > 0
                && content.equals(text(rows(list).get(0).findViewById(R.id.tv_content))));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // After a successful post the input field is expected to be emptied.
        assertEquals("", text(board.findViewById(R.id.et_content)));
        assertEquals("留言者", text(rows(list).get(0).findViewById(R.id.tv_name)));
        // The test expects the server's board list to hold this post at index 0.
        assertEquals(content, server.board.all().get(0).get("content"));

        board.findViewById(R.id.imgBtn_base_right).performClick();
        Intent mine = shadowOf(board).getNextStartedActivity();
        assertEquals(MessageBoardActivity.TYPE_MY_MESSAGE, mine.getIntExtra(MessageBoardActivity.KEY_MESSAGE_TYPE, -1));
        // Robolectric only records started intents, so the captured intent is built into a new
        // activity by hand.
        MessageBoardActivity my = Robolectric.buildActivity(MessageBoardActivity.class, mine).setup().get();
        // In own-messages mode the bottom input bar is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.ll_bottom).getVisibility());
        RecyclerView myList = my.findViewById(R.id.swipe_target);
        waitUntil(() -> myList.getAdapter().getItemCount() > 0);
        assertEquals(content, text(rows(myList).get(0).findViewById(R.id.tv_content)));

        // Signing in again switches the session to another user, who posts through the HTTP call
        // directly instead of the form.
        signIn(phone(), "另一位");
        call(HttpCustomParam.getMessageSubmit("别人的留言"));
        MessageBoardActivity other = openBoard(MessageBoardActivity.TYPE_MY_MESSAGE);
        RecyclerView otherList = other.findViewById(R.id.swipe_target);
        waitUntil(() -> otherList.getAdapter().getItemCount() > 0);
        // Exactly one item shows that the first user's post is left out of this user's own list.
        assertEquals(1, otherList.getAdapter().getItemCount());
        assertEquals("别人的留言", text(rows(otherList).get(0).findViewById(R.id.tv_content)));
    }

    /**
     * A reply set on the server shows under the post, and an up vote raises its count to 1. A
     * later down vote on the same post is refused with a toast, and the server keeps the counts 1
     * and 0.
     */
    @Test
    public void voteCountsOnceAndTheSecondSaysAlreadyVoted() {
        signIn(phone(), "投票者");
        String content = "建议增加垃圾桶" + System.nanoTime();
        // The returned data is the new message id, which the reply and the final server check both
        // use.
        ResultData<String> posted = call(HttpCustomParam.getMessageSubmit(content));
        server.board.reply(posted.getData(), "已安排增设");
        MessageBoardActivity board = openBoard(MessageBoardActivity.TYPE_MESSAGE);
        RecyclerView list = board.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View row = rows(list).get(0);
        assertEquals(content, text(row.findViewById(R.id.tv_content)));
        assertEquals("官方回复:\u00a0\u00a0已安排增设", text(row.findViewById(R.id.tv_replay)));

        row.findViewById(R.id.tv_agree).performClick();
        // The rows are fetched again after each tap, because the vote result arrives
        // asynchronously and the list is laid out afresh.
        waitUntil(() -> "1".equals(text(rows(list).get(0).findViewById(R.id.tv_agree))));
        rows(list).get(0).findViewById(R.id.tv_disagree).performClick();
        waitUntil(() -> "您已经评价过这条留言了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(rows(list).get(0).findViewById(R.id.tv_disagree)));
        // The server stores the counts as strings, hence "1" and "0" rather than integers.
        Map<String, Object> held = server.board.all().get(0);
        assertEquals(posted.getData(), held.get("messageId"));
        assertEquals("1", held.get("upCount"));
        assertEquals("0", held.get("downCount"));
    }

    /**
     * The questionnaire list links an open topic to a web page whose URL carries the user's token.
     * A topic closed after the list loaded is refused with a toast instead.
     */
    @Test
    public void openTopicLeadsToItsPageWithTheTokenAndAClosedOneSaysSo() {
        LoginBean user = signIn(phone(), "答卷者");
        QuestionnaireActivity screen = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<View> rows = rows(list);
        assertEquals("市民城市管理满意度问卷调查", text(rows.get(0).findViewById(R.id.tv_title)));

        rows.get(0).performClick();
        // The page starts only after an asynchronous step. peekNextStartedActivity does not
        // consume the intent, so it can be polled before getNextStartedActivity takes it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL is the server's topic page followed by ?token= and the signed-in user's
        // token.
        assertEquals(CityServer.url("topics/T001.html") + "?token=" + user.getToken(), page.getStringExtra("url"));
        assertEquals("市民城市管理满意度问卷调查", page.getStringExtra("title"));

        // The service closes the second topic after the list was loaded.
        JSONObject topic = server.data.getJSONArray("topics").getJSONObject(1);
        // The flag is flipped on the live server data after loading, so a refusal proves the app
        // checks the topic again at tap time. The finally block reopens the topic for later tests.
        topic.put("open", false);
        try {
            rows.get(1).performClick();
            waitUntil(() -> "该问卷已失效".equals(ShadowToast.getTextOfLatestToast()));
            // A null next intent shows that the closed topic started nothing.
            assertTrue(shadowOf(screen).getNextStartedActivity() == null);
        } finally {
            topic.put("open", true);
        }
    }

    /**
     * With the session emptied, the case list asks at once and loads nothing. The questionnaire
     * list loads but asks on tap, and a board post ends in the session dialog with no progress
     * spinner still showing.
     */
    @Test
    public void signedOutUserIsAskedToSignInAndNothingOpens() {
        // An empty token and a null stored user are set before any screen is built, so each screen
        // starts signed out.
        SharedPreUtils.getInstance().setToken("");
        SharedPreUtils.getInstance().setUserMsg(null);
        InteractionMainActivity cases = Robolectric.buildActivity(InteractionMainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) cases.findViewById(R.id.swipe_target)).getAdapter().getItemCount());

        // Unlike the case list, the questionnaire list still loads while signed out, so there is a
        // row to tap.
        QuestionnaireActivity topics = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Resetting the recorded dialogs makes the next latest dialog the one that the tap raises.
        ShadowDialog.reset();
        rows(list).get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(topics).getNextStartedActivity() == null);

        // A post on the board comes back "signed out": the session question shows, with no spinner left under it.
        MessageBoardActivity board = openBoard(MessageBoardActivity.TYPE_MESSAGE);
        ((TextView) board.findViewById(R.id.et_content)).setText("路灯不亮");
        // The reset clears dialogs from the earlier screens, so the loop below sees only those
        // shown by this submit.
        ShadowDialog.reset();
        board.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        // Every dialog shown since the reset is checked, so no ProgressDialog may still be showing
        // under the session question.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /**
     * The type extra picks between the public board and the user's own messages.
     */
    private static MessageBoardActivity openBoard(int type) {
        Intent intent = new Intent().putExtra(MessageBoardActivity.KEY_MESSAGE_TYPE, type);
        return Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
    }

    /** Lays the list out and returns its rows on screen, top first. */
    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only after measure and layout. The fixed 1080x1920
        // area means that only rows fitting in that height are returned, so callers read rows near
        // the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
