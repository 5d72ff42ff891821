package com.taltetec.gov.cityinspect.jn.main.hotline.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.MainActivity;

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
 * Calling a city hotline from the hotline list, and the home's legal-consultation number.
 */
@RunWith(RobolectricTestRunner.class)
public class HotLineTest extends AppTestSupport {

    @Test
    public void tapOnHotlineCallsItsNumberOnceCallPermissionIsGranted() {
        HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_hotline_phone);
        final JSONArray hotlines = server.data.getJSONArray("hotlines");
        waitUntil(() -> list.getAdapter().getItemCount() == hotlines.size());
        layOut(list);
        String name = hotlines.getJSONObject(2).getString("hotlineName");
        String number = hotlines.getJSONObject(2).getString("hotline");
        assertEquals(name + "：" + number, rowText(list, 2));

        // without the permission the tap only asks for it
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_hot_line_name).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(7777, shadow.getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_hot_line_name).performClick();
        assertCall(activity, "tel:" + number);
    }

    @Test
    public void homeLegalConsultationCallsItsNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.mil_consult).performClick();
        assertCall(home, "tel:0000-5550100");
    }

    private static void assertCall(Activity activity, String uri) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    private static String rowText(RecyclerView list, int position) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_hot_line_name)).getText().toString();
    }

    private static void layOut(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }
}
