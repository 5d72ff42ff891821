/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the
 * members this project calls. The fix comes from Android's own LocationManager and the address
 * from android.location.Geocoder, both provided by the host; coordinates are passed on as the host
 * gives them (no datum shift to the requested coordinate type).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device. start() reports the newest last known fix of the enabled providers, then
 * listens for fixes: with a scan span below 1000 ms only until one position has been reported,
 * otherwise at that interval until stop(). A needed address is looked up off the main thread;
 * every report reaches the listeners on the main thread. Without any fix nothing is reported.
 */
public class LocationClient {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private LocationManager mLocationManager;
    private boolean mStarted;
    private boolean mReported;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mReported = false;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>(mLocationManager.getProviders(true));
        if (!mOption.isOpenGps()) {
            providers.remove(LocationManager.GPS_PROVIDER);
        }
        Location newest = null;
        for (String provider : providers) {
            try {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // this provider is not permitted to the app; the others may be
            }
        }
        // Unlike the SDK, which reports a failed attempt as a location carrying an error type,
        // here no fix means no report at all.
        if (newest != null) {
            onFix(newest);
        }
        if (!isOnce() || newest == null) {
            long interval = isOnce() ? 0 : mOption.getScanSpan();
            for (String provider : providers) {
                try {
                    mLocationManager.requestLocationUpdates(provider, interval, 0, mUpdateListener,
                            Looper.getMainLooper());
                } catch (SecurityException e) {
                    // this provider is not permitted to the app; the others may be
                }
            }
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mLocationManager.removeUpdates(mUpdateListener);
    }

    private boolean isOnce() {
        return mOption.getScanSpan() < 1000;
    }

    private void onFix(final Location fix) {
        if (!mStarted || (isOnce() && mReported)) {
            return;
        }
        mReported = true;
        if (isOnce()) {
            mLocationManager.removeUpdates(mUpdateListener);
        }
        final BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        if (!mOption.isNeedAddress()) {
            deliver(location);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                location.setAddrStr(lookUpAddress(fix.getLatitude(), fix.getLongitude()));
                deliver(location);
            }
        }, "LocationClient-address").start();
    }

    private void deliver(final BDLocation location) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * The host geocoder's first address for the point, or null when it has none.
     */
    private String lookUpAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return GeoCoder.toText(addresses.get(0));
        } catch (IOException e) {
            return null;
        }
    }
}
