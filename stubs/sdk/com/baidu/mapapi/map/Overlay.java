/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi.map;

/**
 * Something drawn on a map (placeholder-only supertype of Marker and Polyline).
 */
public abstract class Overlay {

    BaiduMap mMap;

    /**
     * Takes this overlay off its map.
     */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
