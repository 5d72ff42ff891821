/*
 * Drives the hotline list under Robolectric. It waits until the list holds one row per entry in
 * server.data's hotlines, then lays it out and checks that the third row reads as name, full-width
 * colon and number. Tapping that row while CALL_PHONE is not granted only starts the permission
 * request. The same tap after the permission is granted starts an ACTION_CALL to the row's number.
 */
package com.taltetec.gov.cityinspect.jn.main.hotline.view;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calling a city hotline from the hotline list.
 */
@RunWith(RobolectricTestRunner.class)
public class HotLineTest extends AppTestSupport {

    @Test
    public void tapOnHotlineCallsItsNumberOnceCallPermissionIsGranted() {
        HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_hotline_phone);
        final JSONArray hotlines = server.data.getJSONArray("hotlines");
        waitUntil(() -> list.getAdapter().getItemCount() == hotlines.size());
        // Without measure and layout there are no view holders. The 8000-pixel height keeps
        // position 2 bound, and the data must hold at least three hotlines.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        String name = hotlines.getJSONObject(2).getString("hotlineName");
        String number = hotlines.getJSONObject(2).getString("hotline");
        TextView row = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_hot_line_name);
        assertEquals(name + "：" + number, row.getText().toString());

        // without the permission the tap only asks for it
        row.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The only started Intent is the permission request; no call was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The request carries the activity's own request code for this permission.
        assertEquals(7777, shadow.getLastRequestedPermission().requestCode);

        // Granted app-wide, so the second tap on the same row passes the permission check and
        // dials.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
