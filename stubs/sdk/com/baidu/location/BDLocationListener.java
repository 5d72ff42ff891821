/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
 * members this project calls. The fix comes from Android's own LocationManager and the address
 * from android.location.Geocoder, both provided by the host; coordinates are passed on as the host
 * gives them (no datum shift to the requested coordinate type).
 */
package com.baidu.location;

/**
 * Told each position a LocationClient reports, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
