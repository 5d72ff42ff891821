/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 * The search part answers through android.location.Geocoder, provided by the host.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The point an address was found at (only named by this project: the GeoCoder here looks up
 * addresses of points, not points of addresses, so none is made).
 */
public class GeoCodeResult extends SearchResult {

    private LatLng mLocation;

    /**
     * The point found, null when none was.
     */
    public LatLng getLocation() {
        return mLocation;
    }
}
