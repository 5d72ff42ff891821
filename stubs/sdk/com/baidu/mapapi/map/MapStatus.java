/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map's centre at one moment.
 */
public final class MapStatus {

    /**
     * Unlike the SDK's MapStatus, which also carries the zoom, this holds only the centre.
     */
    public final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }
}
