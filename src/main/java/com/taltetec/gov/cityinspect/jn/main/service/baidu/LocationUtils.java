package com.taltetec.gov.cityinspect.jn.main.service.baidu;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位工具类：creates the LocationClient with the options the app needs. The caller starts
 * it, registers its listener and stops it again.
 */
public class LocationUtils {

	private Context mContext;

	public LocationUtils(Context context) {
		// The SDK asks for the application context.
		mContext = context.getApplicationContext();
	}

	/**
	 * @return a client set for BD-09 coordinates (as the map uses) with the street address
	 */
	public LocationClient initOption() {
		LocationClient locationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		// bd09ll gives latitude and longitude in BD-09; coordinates in another system would not
		// line up with the map.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// Lets the client use GPS as well as network sources for the fix.
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		return locationClient;
	}
}
