/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 * OverlayManager stands in for the overlayutil helper that comes with Baidu's map samples.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays, described by getOverlayOptions(), on a map and takes them off again;
 * subclasses answer the clicks on them.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * The overlays this manager puts on the map, read at each addToMap.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Replaces the overlays this manager put on the map with ones made from the current options.
     */
    public final void addToMap() {
        removeFromMap();
        for (OverlayOptions option : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * Takes the overlays this manager put on the map off it.
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * Centres and zooms the map so that every marker of this manager shows.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
