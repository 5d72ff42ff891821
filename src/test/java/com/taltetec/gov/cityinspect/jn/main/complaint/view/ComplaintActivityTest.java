package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.MainActivity;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;
import com.taltetec.gov.cityinspect.jn.widget.RecordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a complaint (J5): address from the location fix or the map, description with a common phrase,
 * photos from the gallery, a voice clip, and the upload with its session rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ComplaintActivityTest.Places.class, ComplaintActivityTest.Microphone.class})
public class ComplaintActivityTest extends AppTestSupport {

    // Each point is latitude then longitude. The two places differ only in latitude, by 0.0012
    // degrees.
    private static final double[] SQUARE = {36.6617, 117.0211};
    private static final double[] SPRING = {36.6629, 117.0211};
    private static final String SQUARE_LINE = "山东省济南市历下区泉城广场";
    private static final String SPRING_LINE = "山东省济南市历下区趵突泉南路1号";

    /** The device's geocoder: the nearest of two known places, none far from both. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Distance is measured in plain degrees, and the max argument is not used. Within 0.05 of
         * either place the closer one wins, a tie goes to the square, and farther away the list
         * comes back empty. For example, latitude 36.6629 at longitude 117.0211 is 0.0012 from the
         * square and 0 from the spring, so the spring's line is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            double dSquare = Math.hypot(lat - SQUARE[0], lng - SQUARE[1]);
            double dSpring = Math.hypot(lat - SPRING[0], lng - SPRING[1]);
            if (Math.min(dSquare, dSpring) < 0.05) {
                Address address = new Address(Locale.CHINA);
                address.setAddressLine(0, dSquare <= dSpring ? SQUARE_LINE : SPRING_LINE);
                found.add(address);
            }
            return found;
        }
    }

    /** One second of AMR-NB (12.2 kbit/s) frames: what the microphone hears. */
    static final byte[] CLIP = clip();

    /** The device's microphone: a started recorder writes the heard clip where it was told to. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // After the base shadow's start, the clip is written to the output path the app set.
            // That file therefore holds CLIP from the moment recording begins.
            super.start();
            try {
                Files.write(Paths.get(getOutputPath()), CLIP);
            } catch (Exception e) {
                // A failed write becomes a RuntimeException, which fails the test at the app's
                // start call.
                throw new RuntimeException(e);
            }
        }
    }

    private static byte[] clip() {
        // The six-byte header is followed by 50 slots of 32 bytes, 6 + 1600 = 1606 bytes in all.
        // Each slot has its first byte set, and the rest stays zero.
        byte[] header = "#!AMR\n".getBytes();
        byte[] out = Arrays.copyOf(header, header.length + 50 * 32);
        for (int f = 0; f < 50; f++) {
            out[header.length + f * 32] = 0x3C;
        }
        return out;
    }

    @Test
    public void reportWithPhrasePhotosAndClipReachesServer() throws Exception {
        String phone = phone();
        // The user name is "市民" plus the number after its first seven characters.
        signIn(phone, "市民" + phone.substring(7));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.mil_complaint).performClick();
        // The screen is built with the intent home started, so it receives whatever home passes
        // it.
        ComplaintActivity a = open(phone, true, shadowOf(home).getNextStartedActivity());
        EditText desc = a.findViewById(R.id.et_complatint_desc);
        // This opens the phrase list, whose rows come from the phrases array in server.data.
        a.findViewById(R.id.iv_image_desc).performClick();
        RecyclerView phrases = a.findViewById(R.id.rv_complaint_language);
        String phrase = server.data.getJSONArray("phrases").getString(3);
        // Tapping the row at index 3 puts the server's phrase at index 3 into the description.
        row(phrases, 3).performClick();
        assertEquals(phrase, desc.getText().toString());
        desc.append("，在经十路口东侧");
        addPhoto(a);
        addPhoto(a);
        recordClip(a);

        a.findViewById(R.id.btn_complaint_send).performClick();
        // A successful upload closes the screen and opens the complaint history.
        waitUntil(a::isFinishing);
        assertTrue(opened(a, ComplaintHistoryActivity.class));
        Map<String, Object> c = caseOf(phone);
        assertEquals(phrase + "，在经十路口东侧", c.get("caseDesc"));
        assertEquals(SQUARE_LINE, c.get("addressDesc"));
        // The case stores coordinates as strings, latitude as geoY and longitude as geoX, and each
        // matches the square's fix to 1e-9.
        assertEquals(SQUARE[0], Double.parseDouble((String) c.get("geoY")), 1e-9);
        assertEquals(SQUARE[1], Double.parseDouble((String) c.get("geoX")), 1e-9);
        // A newly stored case has status "0".
        assertEquals("0", c.get("caseStatus"));
        assertEquals(2, ((List<?>) c.get("images")).size());
        List<?> audios = (List<?>) c.get("audios");
        assertEquals(1, audios.size());
        try (InputStream in = new URL((String) audios.get(0)).openStream()) {
            assertArrayEquals(CLIP, in.readAllBytes());
        }
    }

    @Test
    public void photoDeletedInViewerLeavesTheReport() {
        // readyToSend has already added one photo, so the grid now holds two.
        ComplaintActivity a = readyToSend(phone());
        addPhoto(a);
        RecyclerView grid = a.findViewById(R.id.rv_complaint_image);
        // The first tile of type 2 is the first photo.
        tile(grid, 2).performClick();
        // The viewer is started for a result and receives the photo paths under photo_key.
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        List<String> shown = new ArrayList<>(view.getStringArrayListExtra("photo_key"));
        PhotosDisplayActivity viewer = Robolectric.buildActivity(PhotosDisplayActivity.class, view).setup().get();
        // Delete and confirm remove the photo on display, which is the first one, and back returns
        // the list that remains.
        viewer.findViewById(R.id.imgBtn_base_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        // Only the second path remains.
        assertEquals(shown.subList(1, 2), result.getStringArrayListExtra("photo_key"));
        // Passing the viewer's result back leaves one photo tile in the grid.
        shadowOf(a).receiveResult(view, shadowOf(viewer).getResultCode(), result);
        assertEquals(1, count(grid, 2));
    }

    @Test
    public void clipSlidUpOrUnderASecondIsDropped() {
        ComplaintActivity a = open(phone(), true);
        RecyclerView grid = a.findViewById(R.id.rv_complaint_image);
        View hold = tile(grid, 1);
        press(hold, MotionEvent.ACTION_DOWN, 300);
        // The hold passes a second both by the wall clock and by the main looper's clock, so it is
        // long enough whichever clock decides.
        long end = System.currentTimeMillis() + 1300;
        waitUntil(() -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Moving from height 300 to 150 before lifting drops the clip without a toast, even though
        // the hold was long enough.
        press(hold, MotionEvent.ACTION_MOVE, 150);
        press(hold, MotionEvent.ACTION_UP, 150);
        assertEquals(0, count(grid, 3));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A press lifted at once is under a second, so no clip is kept and the too-short toast
        // shows.
        press(hold, MotionEvent.ACTION_DOWN, 300);
        press(hold, MotionEvent.ACTION_UP, 300);
        assertEquals(0, count(grid, 3));
        assertEquals(a.getString(R.string.record_voice_time_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipIsRecordedOnTheHoldAfterATapThatAskedForTheMicrophone() {
        ComplaintActivity a = open(phone(), true);
        // The permission is denied first, so the first touch cannot open the record dialog.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        View hold = tile(a.findViewById(R.id.rv_complaint_image), 1);
        long now = SystemClock.uptimeMillis();
        // A raw down event is sent instead of press(), because press() waits for a record dialog
        // that does not appear without the permission.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        press(hold, MotionEvent.ACTION_UP, 5);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted, a normal hold records a clip.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recordClip(a);
    }

    @Test
    public void sendingIsRefusedWithoutAddressDescriptionOrPhoto() {
        String phone = phone();
        ComplaintActivity a = open(phone, false);
        View send = a.findViewById(R.id.btn_complaint_send);
        // Each click stops at the first missing item, and the order is address, then description,
        // then photo.
        send.performClick();
        assertEquals(a.getString(R.string.you_have_not_select_address), ShadowToast.getTextOfLatestToast());

        // Feeding the square's fix to the location manager fills the address through Places.
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(fix(SQUARE));
        TextView address = a.findViewById(R.id.tv_select_address);
        waitUntil(() -> SQUARE_LINE.equals(address.getText().toString()));
        send.performClick();
        assertEquals(a.getString(R.string.you_have_not_select_desc), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_complatint_desc)).setText("井盖缺失");
        send.performClick();
        assertEquals(a.getString(R.string.you_should_select_one_pic), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // None of the refused clicks stored a case.
        assertNull(caseOf(phone));
    }

    @Test
    public void mapPickReturnsLongPressedPointsAddress() {
        ComplaintActivity a = open(phone(), true);
        a.findViewById(R.id.tv_select_address).performClick();
        // Tapping the address opens the map picker for a result.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, request).setup().get();
        // The wait ends once the picker has shown the square's address from its first fix.
        waitUntil(() -> SQUARE_LINE.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // 110 px above the centre, where the first fix put the map at zoom 17 (about 1.07e-5 degrees a pixel)
        MapView view = map.findViewById(R.id.bmapView);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 110;
        long down = SystemClock.uptimeMillis();
        // A down, then a second of looper time, then an up at the same spot makes a long press on
        // the map.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(map::isFinishing);

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The picker's result key is spelled adress.
        assertEquals(SPRING_LINE, result.getStringExtra("adress"));
        // 110 × 360 / (256 × 2^17) = 39600 / 33554432 ≈ 0.00118 degrees north of the square. That
        // point is about 0.00002 from the spring, so Places returns the spring's line, and the
        // longitude stays that of the square.
        assertEquals(SQUARE[0] + 110 * 360 / (256 * Math.pow(2, 17)), result.getDoubleExtra("geoY", 0), 1e-6);
        assertEquals(SQUARE[1], result.getDoubleExtra("geoX", 0), 1e-6);
        // Handing the result back puts the picked address into the screen's address field.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(SPRING_LINE, ((TextView) a.findViewById(R.id.tv_select_address)).getText().toString());
    }

    @Test
    public void uploadWithExpiredTokenSignsInAgainAndGoesThrough() {
        String phone = phone();
        ComplaintActivity a = readyToSend(phone);
        String token = SharedPreUtils.getInstance().getToken();
        // The server stops accepting the stored token. The upload must still finish, and a new
        // token must replace the old one.
        server.users.expire(token);
        a.findViewById(R.id.btn_complaint_send).performClick();
        waitUntil(a::isFinishing);
        assertTrue(opened(a, ComplaintHistoryActivity.class));
        assertNotEquals(token, SharedPreUtils.getInstance().getToken());
        assertEquals("井盖缺失", caseOf(phone).get("caseDesc"));
    }

    @Test
    public void uploadAfterAnotherDevicesLoginShowsSignedInElsewhere() {
        String phone = phone();
        ComplaintActivity a = readyToSend(phone);
        // A login for the same number under the serial "other" replaces this device's session, and
        // the test needs that login to return status 0.
        call(HttpCustomParam.getLoginCodeParam(phone));
        assertEquals(0, call(HttpCustomParam.getLoginParam(phone, server.users.lastCode(phone), "other")).getStatus());
        a.findViewById(R.id.btn_complaint_send).performClick();
        // The wait needs a showing dialog that has a tv_content view, so a different dialog shown
        // during the upload does not end it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.user_other_login),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(a.isFinishing());
        // The refused upload stored no case.
        assertNull(caseOf(phone));
    }

    // ---- helpers ----

    private static Location fix(double[] point) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Signs a new user in, gives the device a fix (or none) and opens the screen once its phrases came. */
    private static ComplaintActivity open(String phone, boolean withFix) {
        signIn(phone, "市民" + phone.substring(7));
        return open(phone, withFix, null);
    }

    private static ComplaintActivity open(String phone, boolean withFix, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Location, microphone and storage are granted up front, and external storage reads as
        // mounted, so no prompt or missing storage stops the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The GPS provider is enabled either way; withFix decides whether a last known location at
        // the square exists.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (withFix) {
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(SQUARE));
        }
        ComplaintActivity a = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        TextView address = a.findViewById(R.id.tv_select_address);
        // The phrase button must be visible, and with a fix the geocoded square address must also
        // be in place before the screen is returned.
        waitUntil(() -> a.findViewById(R.id.iv_image_desc).getVisibility() == View.VISIBLE
                && (!withFix || SQUARE_LINE.equals(address.getText().toString())));
        return a;
    }

    private static ComplaintActivity readyToSend(String phone) {
        ComplaintActivity a = open(phone, true);
        ((EditText) a.findViewById(R.id.et_complatint_desc)).setText("井盖缺失");
        addPhoto(a);
        return a;
    }

    /** The add-photo tile, the sheet's gallery entry, and a picked JPEG coming back from the gallery. */
    private static void addPhoto(ComplaintActivity a) {
        RecyclerView grid = a.findViewById(R.id.rv_complaint_image);
        // The count taken before lets the wait below see when the new photo tile has appeared.
        int before = count(grid, 2);
        tile(grid, 0).performClick();
        // Runs the looper so the sheet opened by the tile is in place before its gallery entry is
        // clicked.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.select_img).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's reply is a file URI to a freshly written JPEG.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(a))));
        waitUntil(() -> count(grid, 2) == before + 1);
    }

    private static File photo(Activity a) {
        // nanoTime keeps the file names apart, so two photos are two files.
        File file = new File(a.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        // The photo is a 1200 × 900 bitmap of one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Holds the record tile for a little over a second, then lifts the finger. */
    private static void recordClip(ComplaintActivity a) {
        RecyclerView grid = a.findViewById(R.id.rv_complaint_image);
        View hold = tile(grid, 1);
        // The press is at height 5, near the tile's top, and the finger lifts at the same height,
        // so it never slides up.
        press(hold, MotionEvent.ACTION_DOWN, 5);
        long end = System.currentTimeMillis() + 1300;
        waitUntil(() -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        press(hold, MotionEvent.ACTION_UP, 5);
        // After the hold, the grid must hold exactly one clip tile.
        assertEquals(1, count(grid, 3));
    }

    /** A touch on the record tile at the given height; a press waits for the record dialog. */
    private static void press(View hold, int action, float y) {
        // The event carries one timestamp as both down time and event time, and x is always 5.
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
        if (action == MotionEvent.ACTION_DOWN) {
            // After a down, the record dialog must be showing before the test goes on.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RecordDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
        // Runs whatever the touch posted to the main looper, for every kind of action.
        shadowOf(hold.getContext().getMainLooper()).idle();
    }

    private static int count(RecyclerView grid, int type) {
        int n = 0;
        // Counts every adapter entry of the type, whether or not it is laid out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == type) {
                n++;
            }
        }
        return n;
    }

    /** The image of the first grid entry of the type, laid out. */
    private static View tile(RecyclerView grid, int type) {
        // Lays the grid out through row() and returns the iv_image of the first entry of the type;
        // when there is no such entry, the test fails.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == type) {
                return row(grid, i).findViewById(R.id.iv_image);
            }
        }
        throw new AssertionError("no tile of type " + type);
    }

    private static View row(RecyclerView list, int position) {
        // Layout at 1080 px wide and at most 1920 px high creates the holders. A position that
        // does not fit has no holder, and the call then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean opened(Activity a, Class<?> screen) {
        // Takes intents off the started-activity queue until one matches, so the intents read here
        // are used up, and returns true on the first started screen of that class.
        for (Intent next = shadowOf(a).getNextStartedActivity(); next != null;
             next = shadowOf(a).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> caseOf(String phone) {
        // Returns the first stored case whose telphone equals the number, or null when there is
        // none.
        for (Map<String, Object> c : server.cases.all()) {
            if (phone.equals(c.get("telphone"))) {
                return c;
            }
        }
        return null;
    }
}
