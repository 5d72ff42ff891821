/*
 * Runs the complaint-following screens under Robolectric against the test `server` from
 * AppTestSupport. Each test first signs in with a fresh number from phone(), and tags made from
 * System.nanoTime keep case descriptions unique on a shared server. Cases are filed with file(),
 * which posts through HttpCustomParam and reads the new case back from server.cases. State on the
 * server, such as handling steps, solving, an expired token or a failing route, is changed before
 * the screen that should show it is built. rows() and texts() lay a RecyclerView out at a fixed
 * size and flatten each row's TextViews into one string that the assertions search.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.CommitBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.UploadBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cityservice.CityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following one's complaints: the history with its search, a case's detail with photos, map and handling steps,
 * and rating a solved case. Cases are filed through the app's own upload request.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintFollowTest extends AppTestSupport {

    /** A number no one has used yet. */
    public static String phone() {
        // "139" followed by the last eight decimal digits of nanoTime, zero-padded. For example,
        // nanoTime 1234567890123 gives 67890123, so the result is "13967890123". Uniqueness holds
        // only as far as those digits differ between calls.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Files a case through the app's upload request with the given number of small photos; returns its caseId. */
    public static String file(String desc, String address, int photos) throws Exception {
        List<UploadBean> list = new ArrayList<>();
        // Each photo is a 4×4 RGB PNG written into a fresh temp directory, which keeps the upload
        // small. The coordinates passed to the commit are always the same.
        File dir = Files.createTempDirectory("case").toFile();
        for (int i = 0; i < photos; i++) {
            File png = new File(dir, "p" + i + ".png");
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            list.add(new UploadBean(2, png.getPath()));
        }
        ResultData<CommitBean> r = call(HttpCustomParam.getComplaintCommit(desc, address, "117.12", "36.65", list));
        // Status 0 is the success case. Anything else fails here, before the server is read.
        assertEquals(0, r.getStatus());
        // This reads the first entry of server.cases.all() as the newest case. The description
        // check on the next line confirms that the entry is the case just filed.
        Map<String, Object> newest = server.cases.all().get(0);
        assertEquals(desc, newest.get("caseDesc"));
        return (String) newest.get("caseId");
    }

    /** Lays the list out and returns each row's text views joined. */
    static List<String> rows(RecyclerView list) {
        // Without measure and layout, a RecyclerView has no children. The 20000-pixel height lets
        // rows far down the list be bound too. Only rows that were laid out are returned, in
        // on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Walks the tree depth first. Each TextView, including Buttons, EditTexts and
     * CheckedTextViews, adds its text and a space and is not descended into. Any other leaf view
     * adds "".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsOwnCasesPageByPageAndSearchNarrowsThem() throws Exception {
        String tag = "T" + System.nanoTime();
        signIn(phone(), "别人");
        // A case from another user. The history must not list it.
        file("别人的投诉" + tag, "历下区", 0);
        signIn(phone(), "市民");
        // 21 cases plus the one filed after the loop make 22: a first page of 20 and a load-more
        // of 2.
        for (int i = 1; i <= 21; i++) {
            file("路灯不亮" + i + tag, "经十路" + i + "号", 0);
        }
        // Filed last, so it is the newest case and should head the list.
        file("井盖丢失" + tag, "泉城路", 1);

        ComplaintHistoryActivity history = Robolectric.buildActivity(ComplaintHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("井盖丢失" + tag));
        assertTrue(rows.get(0), rows.get(0).contains("处理中"));
        assertFalse(rows.toString().contains("别人的投诉"));

        ((SwipeToLoadLayout) history.findViewById(R.id.swipe)).setLoadingMore(true);
        // Idling the main looper lets the load-more callback and its request run before waiting on
        // the count.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        // Row 21 is the oldest of the 22, the first lamp case filed.
        assertTrue(rows(list).get(21).contains("路灯不亮1" + tag));

        // The header's right button starts the search screen. Its Intent is reused below to hand
        // the search result back.
        history.findViewById(R.id.imgBtn_base_right).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        SearchComplaintHistoryActivity search = Robolectric.buildActivity(SearchComplaintHistoryActivity.class, open)
                .setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText(" 井盖 ");
        search.findViewById(R.id.rl_date).performClick();
        pickRangeEndingToday(search.findViewById(R.id.mcv_calendar));
        // Today's date in yyyy-MM-dd form must show in the date label and come back as the
        // end-time extra.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(text(search, R.id.tv_date), text(search, R.id.tv_date).contains(today));
        search.findViewById(R.id.tv_search_history).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(today, result.getStringExtra(ComplaintHistoryActivity.KEY_ENDTIME));
        // Delivers the search screen's result to the history as an activity result, which triggers
        // the filtered reload.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, result);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).contains("井盖丢失" + tag));

        // A search that matches nothing empties the list.
        history.findViewById(R.id.imgBtn_base_right).performClick();
        open = shadowOf(history).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchComplaintHistoryActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("无此投诉" + tag);
        search.findViewById(R.id.tv_search_history).performClick();
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void historyWithAnExpiredSessionSignsInAgainAndLoads() throws Exception {
        String tag = "E" + System.nanoTime();
        signIn(phone(), "市民");
        file("违章停车" + tag, "文化西路", 0);
        // The current token is expired on the server. The final assertion shows the screen stored
        // a different token after loading.
        String old = SharedPreUtils.getInstance().getToken();
        server.users.expire(old);

        ComplaintHistoryActivity history = Robolectric.buildActivity(ComplaintHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).contains("违章停车" + tag));
        assertFalse(old.equals(SharedPreUtils.getInstance().getToken()));
    }

    /** Taps, on the month shown, a day before today, so the range runs from it to the preselected today. */
    private static void pickRangeEndingToday(View calendar) {
        // The whole window is laid out at 1080×1920 so the calendar's day cells exist and can be
        // clicked.
        View root = calendar.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        List<View> days = new ArrayList<>();
        collectDays(calendar, days);
        ViewGroup month = null;
        // The month in view is taken as the parent of the visible checked day. If several match,
        // the last one found wins.
        for (View d : days) {
            if (((CheckedTextView) d).isChecked() && d.getVisibility() == View.VISIBLE) {
                month = (ViewGroup) d.getParent();
            }
        }
        // The message reports how many day cells were found, to help when no checked day exists.
        assertNotNull(days.size() + " days", month);
        for (View d : days) {
            if (d.getParent() == month && d.getVisibility() == View.VISIBLE
                    && ((TextView) d).getText().toString().equals(today == 1 ? "2" : "1")) {
                d.performClick();
            }
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void collectDays(View v, List<View> out) {
        // Matches cells by simple class name. A matching cell is not searched further.
        if (v.getClass().getSimpleName().equals("DayView")) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectDays(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void detailShowsCaseWithPhotosMapAndHandlingSteps() throws Exception {
        signIn(phone(), "市民");
        String caseId = file("树枝挡住红绿灯", "经七路与纬二路路口", 2);
        // A snapshot of the case before it is handled. Its caseCode, reportedTime and images are
        // the values the screens must show.
        Map<String, Object> held = server.cases.find(caseId);
        server.cases.handle(caseId, "派遣", "园林处", "派遣至园林处", "尽快处理");
        // The case is solved with the first filed photo as its only after-photo. That is why the
        // after list below holds 1 item and the before list holds 2.
        server.cases.solve(caseId, Arrays.asList((String) ((List<?>) held.get("images")).get(0)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintDetailActivity.class)
                .putExtra("caseId", caseId).putExtra("index", 0).putExtra("evaluate", false);
        ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, intent).setup().get();
        // The scroll view becoming visible marks that the detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.sv_all_view).getVisibility() == View.VISIBLE);
        assertEquals(held.get("caseCode"), text(detail, R.id.tv_case_code));
        assertEquals("树枝挡住红绿灯", text(detail, R.id.tv_case_desc));
        assertEquals("经七路与纬二路路口", text(detail, R.id.tv_address_desc));
        assertEquals(held.get("reportedTime"), text(detail, R.id.tv_report_time));
        assertEquals("已办结", text(detail, R.id.tv_case_detail_status));
        RecyclerView before = detail.findViewById(R.id.rv_handle_pre_image);
        RecyclerView after = detail.findViewById(R.id.rv_handle_after_image);
        assertEquals(2, before.getAdapter().getItemCount());
        assertEquals(1, after.getAdapter().getItemCount());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_evaluate).getVisibility());

        // The before-photo list is laid out so that child 1, the second photo, exists to be
        // clicked.
        before.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        before.layout(0, 0, 1080, 400);
        before.getChildAt(1).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotosDisplayActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(held.get("images"), photos.getStringArrayListExtra("photo_key"));
        // The photo viewer gets every photo of the case plus the tapped position, here 1.
        assertEquals(1, photos.getIntExtra("index_key", -1));

        // Coarse location is granted before the address tap. The next started activity is then
        // expected to be the map screen for this case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        detail.findViewById(R.id.rl_address).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        SelectMapActivity mapScreen = Robolectric.buildActivity(SelectMapActivity.class, map).setup().get();
        assertEquals(held.get("caseCode"), text(mapScreen, R.id.tv_case_code));
        assertEquals("经七路与纬二路路口", text(mapScreen, R.id.tv_case_address));

        detail.findViewById(R.id.rl_status).performClick();
        Intent steps = shadowOf(detail).getNextStartedActivity();
        ComplaintHandleProcessActivity process = Robolectric.buildActivity(ComplaintHandleProcessActivity.class, steps)
                .setup().get();
        RecyclerView timeline = process.findViewById(R.id.swipe_target);
        waitUntil(() -> timeline.getAdapter() != null);
        List<String> rows = rows(timeline);
        // Two steps are expected: the report itself first, then the dispatch step added on the
        // server with its department and note.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("案件上报"));
        assertTrue(rows.get(1), rows.get(1).contains("派遣") && rows.get(1).contains("园林处")
                && rows.get(1).contains("尽快处理"));
    }

    @Test
    public void ratingASolvedCaseFromTheHistorySucceedsOnceAndLocksTheStars() throws Exception {
        String tag = "R" + System.nanoTime();
        signIn(phone(), "市民");
        String caseId = file("垃圾未清运" + tag, "大明湖路", 0);
        assertEquals(2, call(HttpCustomParam.getCaseEvaluateParam(caseId, "4")).getStatus()); // not solved yet
        // Solving with an empty photo list makes the case ratable.
        server.cases.solve(caseId, new ArrayList<String>());

        ComplaintHistoryActivity history = Robolectric.buildActivity(ComplaintHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Called only for its layout, so that getChildAt(0) exists.
        rows(list);
        // The tip shows on a solved case that has not been rated yet.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.complete_tips).getVisibility());
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("evaluate", false));

        ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.sv_all_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_evaluate).getVisibility());
        // The third star sets the score that is later checked as "3".
        detail.findViewById(R.id.iv_star3).performClick();
        // The service fails the first submit: the loaded detail stays and the rating is sent again.
        CityServer.Handler evaluate = server.route("case/evaluate", req -> {
            throw new IOException("service down");
        });
        try {
            detail.findViewById(R.id.tv_commit).performClick();
            // Waits for the failure toast before the route is restored, so the first submit is
            // sure to have hit the failing handler.
            waitUntil(() -> detail.getString(R.string.evaluate_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("case/evaluate", evaluate);
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sv_all_view).getVisibility());
        detail.findViewById(R.id.tv_commit).performClick();
        waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.cases.find(caseId).get("evaScore"));
        // After a successful rating, the stars stop taking clicks, the submit button is hidden and
        // the screen sets RESULT_OK.
        assertFalse(detail.findViewById(R.id.iv_star1).isClickable());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_commit).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Passing the detail's result back makes the history update the row, which is laid out
        // again before its tip is checked.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        rows(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.complete_tips).getVisibility());

        // A second rating is refused and the first score stays.
        assertEquals(2, call(HttpCustomParam.getCaseEvaluateParam(caseId, "1")).getStatus());
        assertEquals("3", server.cases.find(caseId).get("evaScore"));
    }
}
