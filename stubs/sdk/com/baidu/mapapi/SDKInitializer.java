/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Holds the application context the SDK works with (the geocoder needs one); a MapView records
 * its context here.
 */
public class SDKInitializer {

    private static Context sContext;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The recorded context, or null before initialize (stand-in accessor for the geocoder).
     */
    public static synchronized Context getContext() {
        return sContext;
    }
}
