/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 * The search part answers through android.location.Geocoder, provided by the host.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a point with the host's geocoder, off the main
 * thread; the outcome goes to the listener that was set when the search started, on the main
 * thread. RESULT_NOT_FOUND when the geocoder has no answer or cannot be reached (also before the
 * SDK has a context).
 */
public class GeoCoder {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = null;
                List<Address> addresses = search(option.mLocation);
                if (addresses != null && !addresses.isEmpty()) {
                    address = toText(addresses.get(0));
                }
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address != null
                        ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND,
                        option.mLocation, address);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    /**
     * The host geocoder's first match for the point; null when it cannot be asked.
     */
    private static List<Address> search(LatLng point) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return null;
        }
        try {
            return new Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1);
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // a point off the globe has no address
            return null;
        }
    }

    /**
     * The first address line, or else the named parts from province down to the place (LocationClient
     * words its addresses the same way).
     */
    public static String toText(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName()};
        for (String part : parts) {
            if (part != null && text.indexOf(part) < 0) {
                text.append(part);
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }
}
