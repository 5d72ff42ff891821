/*
 * Static queries on ConnectivityManager about whether a network is available and which kind is
 * active, plus a mapping from that kind to an HTTP proxy host. getNetWorkType sorts the active
 * network into the class's own TYPE_ constants, and getProxyHost switches on that result to return
 * a proxy or null for a direct connection. The other methods return platform values: isAvailable
 * booleans, a NetworkInfo or a ConnectivityManager type code.
 */
package com.taltetec.eframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;

public class NetUitls {

    /**
     * Codes returned by getNetWorkType; they are the class's own values, not ConnectivityManager
     * type constants.
     */
    public static final int TYPE_MOBILE_CMWAP = 2;
    public static final int TYPE_MOBILE_CMNET = 1;
    public static final int TYPE_NO = 0;
    public static final int TYPE_WIFI = 3;

    private static final String TAG = NetUitls.class.getName();

    /**
     * 判断网络是否连接
     *
     * @return
     */
    public static boolean hasNetwork(Context context) {
        // False when the service or the active network is missing; otherwise the active network's
        // isAvailable.
        boolean net = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                net = mNetworkInfo.isAvailable();
            }
        }
        return net;
    }

    /**
     * 得到活动的网络状态
     *
     * @return
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // No null checks; returns null when no network is active.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }


    /**
     * 判断WIFI网络是否可用
     *
     * @param context
     * @return
     */

    public static boolean isWifiConnected(Context context) {
        // A null context or missing Wi-Fi info gives false; otherwise the Wi-Fi NetworkInfo's
        // isAvailable.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
	 * 判断MOBILE网络是否可用
	 *
	 * @param context
	 * @return
	 */

    public static boolean isMobileConnected(Context context) {
        // Same pattern as isWifiConnected, for the mobile network.
        boolean mobileAvailable = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                mobileAvailable = mMobileNetworkInfo.isAvailable();
            }
        }
        return mobileAvailable;
    }

    /**
     * 获取当前网络连接的类型信息
     *
     * @param context
     * @return
     */

    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // Returns the ConnectivityManager type of the active network, e.g. TYPE_WIFI, or -1
            // when there is none or it is unavailable.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // 手机网络类型,
        int nettype = TYPE_NO;
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only the "cmwap" APN goes through the gateway proxy; any other mobile APN, or
                // none named, connects directly.
                if (!"cmwap".equalsIgnoreCase(networkInfo.getExtraInfo())) {
                    nettype = TYPE_MOBILE_CMNET;
                    LOG.e(TAG, "getNetWorkType()  TYPE_MOBILE_CMNET!");
                } else {
                    nettype = TYPE_MOBILE_CMWAP;
                    LOG.e(TAG, "getNetWorkType()  TYPE_MOBILE_CMWAP!");
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                nettype = TYPE_WIFI;
                LOG.e(TAG, "getNetWorkType()  TYPE_WIFI!");
            }
        } else {
            LOG.e(TAG, "getNetWorkType()  networkInfo is null!");
        }
        return nettype;
    }
    /**
     * 代理IP
     *
     * @param context
     * @return
     */
    public static HttpHost getProxyHost(Context context) {
        HttpHost proxy = null;
        // Only TYPE_MOBILE_CMWAP produces a proxy, on port 80; CMNET, Wi-Fi and no network all
        // return null.
        switch (NetUitls.getNetWorkType(context)) {
            case TYPE_MOBILE_CMNET:
                proxy = null;
                break;
            case TYPE_MOBILE_CMWAP:
                proxy = new HttpHost("10.0.0.172", 80);
                break;
            // 类型 4 不会由 getNetWorkType 返回
            case 4:
                proxy = new HttpHost("10.0.0.200", 80);
                break;
            default:
                break;
        }
        return proxy;
    }
}
