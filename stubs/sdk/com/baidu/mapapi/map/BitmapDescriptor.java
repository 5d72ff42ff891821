/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi.map;

/**
 * A marker icon: an image resource of the app. A recycled descriptor is no longer drawn.
 */
public class BitmapDescriptor {

    private final int mResId;
    private boolean mRecycled;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    int getResId() {
        return mRecycled ? 0 : mResId;
    }

    public void recycle() {
        mRecycled = true;
    }
}
