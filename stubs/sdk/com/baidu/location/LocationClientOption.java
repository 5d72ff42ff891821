/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
 * members this project calls. The fix comes from Android's own LocationManager and the address
 * from android.location.Geocoder, both provided by the host; coordinates are passed on as the host
 * gives them (no datum shift to the requested coordinate type).
 */
package com.baidu.location;

/**
 * How a LocationClient locates: the interval between reports (below
 * 1000 ms it reports once), whether the address is looked up and whether GPS may be used.
 */
public class LocationClientOption {

    private int mScanSpan = 0;
    private boolean mIsNeedAddress = false;
    private boolean mOpenGps = false;

    /**
     * The coordinates are passed on as the host gives them, whatever type is asked for.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    int getScanSpan() {
        return mScanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    boolean isOpenGps() {
        return mOpenGps;
    }
}
