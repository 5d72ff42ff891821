/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
 * members this project calls. The fix comes from Android's own LocationManager and the address
 * from android.location.Geocoder, both provided by the host; coordinates are passed on as the host
 * gives them (no datum shift to the requested coordinate type).
 */
package com.baidu.location;

/**
 * A position with, when asked for, its address.
 */
public class BDLocation {

    private double mLatitude;
    private double mLongitude;
    private String mAddrStr;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The address, or null when none was asked for or found.
     */
    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }
}
