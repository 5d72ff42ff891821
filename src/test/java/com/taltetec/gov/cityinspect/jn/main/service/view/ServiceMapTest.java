/*
 * Checks the service-point map screen against the server's CONVENIENCE_TYPE dictionary and
 * conveniences list. It covers the type strip, the markers for the chosen type, the map centre
 * after a type switch, the detail panel on a marker tap, and the markers being cleared on destroy.
 * points() filters the server's points by type in list order, and assertPointsOnMap expects the
 * markers in that same order. The empty-type test swaps in an empty dictionary and puts the
 * original back in a finally block.
 */
package com.taltetec.gov.cityinspect.jn.main.service.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browsing the service points by type on the map and reading one point's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMapTest extends AppTestSupport {

    @Test
    public void chosenTypesPointsGoOnTheMapAndAMarkerTapShowsThatPoint() {
        // The controller is kept so that the test can drive the lifecycle through to destroy at
        // the end.
        ActivityController<ServiceMapActivity> screen = Robolectric.buildActivity(ServiceMapActivity.class).setup();
        ServiceMapActivity activity = screen.get();
        final BaiduMap map = ((MapView) activity.findViewById(R.id.mv_content)).getMap();
        final RecyclerView strip = activity.findViewById(R.id.rv_content);
        JSONArray types = server.data.getJSONObject("dicts").getJSONArray("CONVENIENCE_TYPE");
        // the first type is chosen at the start
        final List<JSONObject> first = points(types.getJSONObject(0).getString("typeId"));
        waitUntil(() -> map.getMarkers().size() == first.size());
        assertPointsOnMap(first, map);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip holds one item per type.
        assertEquals(types.size(), strip.getAdapter().getItemCount());

        // A 2000 px wide strip is laid out so that the item at position 1 gets a view holder.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 300);
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(types.getJSONObject(1).getString("typeName"),
                ((TextView) second.findViewById(R.id.tv_item)).getText().toString());
        second.findViewById(R.id.ll_item).performClick();
        final List<JSONObject> chosen = points(types.getJSONObject(1).getString("typeId"));
        // The test waits on both the count and the first marker's latitude, since two types could
        // have the same number of points. A count check alone could then pass while the first
        // type's markers are still shown.
        waitUntil(() -> map.getMarkers().size() == chosen.size()
                && map.getMarkers().get(0).getPosition().latitude == chosen.get(0).getDoubleValue("latitude"));
        assertPointsOnMap(chosen, map);
        // the map is zoomed to show them: its centre lies within their span
        double lat = map.getMapStatus().target.latitude;
        // lo and hi start at the latitude limits, 90 and -90, so the first point sets both of
        // them.
        double lo = 90;
        double hi = -90;
        for (JSONObject o : chosen) {
            lo = Math.min(lo, o.getDoubleValue("latitude"));
            hi = Math.max(hi, o.getDoubleValue("latitude"));
        }
        // Only the centre's latitude is checked against the points' span.
        assertTrue(lat >= lo && lat <= hi);

        View panel = activity.findViewById(R.id.sv_bottom);
        assertEquals(View.GONE, panel.getVisibility());
        // The last marker stands for the last point, following the order that assertPointsOnMap
        // confirmed.
        Marker tapped = map.getMarkers().get(chosen.size() - 1);
        map.performMarkerClick(tapped);
        JSONObject point = chosen.get(chosen.size() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(point.getString("convenienceName"), text(activity, R.id.tv_name));
        assertEquals(point.getString("address"), text(activity, R.id.tv_address));
        assertEquals(point.getString("convenienceDesc"), text(activity, R.id.tv_detail));
        // redrawing the selection keeps one marker per point
        assertEquals(chosen.size(), map.getMarkers().size());
        // leaving the screen releases the map
        screen.pause().stop().destroy();
        // The same map object is read after destroy and must report no markers.
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void aCityWithNoServiceTypesShowsAnEmptyMap() {
        JSONObject dicts = server.data.getJSONObject("dicts");
        // put returns the previous value, which is kept so the finally block can restore it.
        Object types = dicts.put("CONVENIENCE_TYPE", new JSONArray());
        try {
            ServiceMapActivity activity = Robolectric.buildActivity(ServiceMapActivity.class).setup().get();
            RecyclerView strip = activity.findViewById(R.id.rv_content);
            // The strip becoming visible is the sign that the empty dictionary has been processed.
            waitUntil(() -> strip.getVisibility() == View.VISIBLE);
            assertEquals(0, strip.getAdapter().getItemCount());
            assertTrue(((MapView) activity.findViewById(R.id.mv_content)).getMap().getMarkers().isEmpty());
        } finally {
            dicts.put("CONVENIENCE_TYPE", types);
        }
    }

    private static List<JSONObject> points(String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : server.data.getJSONArray("conveniences").toJavaList(JSONObject.class)) {
            if (type.equals(o.getString("convenienceType"))) {
                list.add(o);
            }
        }
        // Each type used needs more than one point, so the span and last-marker checks cover more
        // than a single point.
        assertTrue(list.size() > 1);
        return list;
    }

    private static void assertPointsOnMap(List<JSONObject> points, BaiduMap map) {
        for (int i = 0; i < points.size(); i++) {
            Marker marker = map.getMarkers().get(i);
            // The positions are compared with a tolerance of 1e-9.
            assertEquals(points.get(i).getDoubleValue("latitude"), marker.getPosition().latitude, 1e-9);
            assertEquals(points.get(i).getDoubleValue("longitude"), marker.getPosition().longitude, 1e-9);
        }
    }

    private static String text(ServiceMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
