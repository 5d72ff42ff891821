/*
 * Drives the app from its launcher screen to the home screen under Robolectric with native
 * graphics, then prints what the home screen shows and saves a picture of it. Advancing the main
 * looper runs the launcher's delayed start of the next screen, and that intent opens MainActivity.
 * The test waits for the banner and park-list adapters, then pumps frames until their pictures
 * arrive from the server or ten seconds pass. Two recursive helpers read text and picture counts
 * from the view tree, and the decor view is drawn to a 1080x1920 PNG.
 */
package com.taltetec.gov.cityinspect.jn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.login.view.StartActivity;
import com.taltetec.gov.cityinspect.jn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the city-service stand-in, then the app from its launcher screen to the home screen, whose
 * contents are printed and drawn to target/home.png. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Advancing the looper 1.5 s runs the launcher screen's pending work. It must have started
        // the next screen by then, or next is null on the following line.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.content.Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("splash finished: " + splash.get().isFinishing() + ", opens " + next.getComponent().getClassName());
        // Building MainActivity from the launcher's intent gives it the same extras the app
        // passes.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ViewPager banner = home.findViewById(R.id.vp_banner);
        final RecyclerView parks = home.findViewById(R.id.rv_parks);
        waitUntil(() -> banner.getAdapter() != null && parks.getAdapter() != null
                && parks.getAdapter().getItemCount() > 0);
        // Frames run as on a device: Glide sizes its views before a frame, then the pictures come from the server.
        long end = System.currentTimeMillis() + 10000;
        // Loops while the banner has no pages, while any banner page lacks a Glide picture, or
        // while fewer park pictures show than the adapter has items. Ten seconds of wall time
        // bound the loop.
        while ((banner.getChildCount() == 0 || pictures(banner) < banner.getChildCount()
                || pictures(parks) < parks.getAdapter().getItemCount()) && System.currentTimeMillis() < end) {
            // Each pass advances one 16 ms frame on the main looper, then sleeps 10 ms so Glide's
            // background loads can progress in real time.
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        System.out.println("banner pages: " + ((android.view.ViewGroup) home.findViewById(R.id.ll_indicators)).getChildCount()
                + " (pictures shown: " + pictures(banner) + " of " + banner.getChildCount() + " pages made)");
        StringBuilder names = new StringBuilder();
        // Only rows the RecyclerView has laid out as children are read, not every adapter item.
        for (int i = 0; i < parks.getChildCount(); i++) {
            names.append(texts(parks.getChildAt(i))).append(" | ");
        }
        System.out.println("parks: " + names + "(pictures shown: " + pictures(parks) + ")");
        int[] menu = {R.id.mil_complaint, R.id.mil_service, R.id.mil_consult, R.id.mil_hotline, R.id.mil_interaction,
                R.id.mil_usercenter, R.id.mil_government, R.id.mil_message, R.id.mil_inspect, R.id.mil_waiting};
        StringBuilder labels = new StringBuilder();
        for (int id : menu) {
            labels.append(texts(home.findViewById(id))).append(" | ");
        }
        System.out.println("menu: " + labels);
        System.out.println("questionnaire icon shown: "
                + (home.findViewById(R.id.iv_investigation).getVisibility() == View.VISIBLE));
        save(home, new File("target/home.png"));
    }

    /** How many of the views under view show a picture that Glide brought. */
    private static int pictures(View view) {
        // An ImageView counts once if it shows a Glide drawable, or a TransitionDrawable from a
        // cross-fade. A placeholder or empty image counts zero, and groups sum their children, so
        // a row with one loaded and one placeholder image gives 1.
        if (view instanceof android.widget.ImageView) {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) view).getDrawable();
            return d instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable
                    || d instanceof android.graphics.drawable.TransitionDrawable ? 1 : 0;
        }
        int n = 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += pictures(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    private static String texts(View view) {
        // A TextView, including subclasses such as Button, gives its own text. Groups join their
        // children's non-empty texts depth-first with single spaces, so children "A", "" and "B"
        // give "A B".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) {
                    out.append(out.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return out.toString();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The tree is measured and laid out at exactly 1080 by 1920 pixels, so it matches the
        // bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // As a frame does before drawing: single-line TextViews (the park names) scroll their text into view here.
        root.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Glide's cross-fades start at the first frame that draws them: let them finish, then draw again.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
