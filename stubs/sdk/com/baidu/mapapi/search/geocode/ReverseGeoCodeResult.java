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
 * The address found for a point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng mLocation;
    private final String mAddress;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
        this.error = error;
        mLocation = location;
        mAddress = address;
    }

    /**
     * The point that was searched.
     */
    public LatLng getLocation() {
        return mLocation;
    }

    /**
     * The address found, null when none was.
     */
    public String getAddress() {
        return mAddress;
    }
}
