package net.solvalia.baidumap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 百度地图组件: wraps one MapView with its location client and geocoder, and converts BD-09
 * coordinates to GCJ-02.
 */
public class BaiduMapAgent {

	/** Zoom level of setMapViewZoomTo: streets and buildings readable. */
	private static final float DEFAULT_ZOOM = 17f;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private GeoCoder mGeoCoder;

	public BaiduMapAgent(MapView mapView) {
		mMapView = mapView;
		// The map and geocoder are fetched once and used for the agent's whole life. The location
		// client exists only after startLocation.
		mBaiduMap = mapView.getMap();
		mGeoCoder = GeoCoder.newInstance();
	}

	public void showScaleControl(boolean show) {
		mMapView.showScaleControl(show);
	}

	public void showZoomControls(boolean show) {
		mMapView.showZoomControls(show);
	}

	/**
	 * Starts locating with the address looked up and GPS allowed; fixes go to the listener.
	 * 
	 * @param coorType
	 *            coordinate type of the fixes, e.g. "bd09ll"
	 * @param scanSpan
	 *            ms between fixes; below 1000 locates once
	 * @param listener
	 *            receives the fixes on the main thread
	 */
	public void startLocation(String coorType, int scanSpan, BDLocationListener listener) {
		mLocationClient = new LocationClient(mMapView.getContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(coorType);
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
	}

	public void setMapViewZoomTo() {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM));
	}

	public void movePositionToCenter(BDLocation location) {
		// Uses the fix's coordinates as they are; nothing is converted here.
		movePositionToCenter(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	public void movePositionToCenter(LatLng latLng) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/**
	 * Reverse geocoding: the address of the point arrives in the listener's
	 * onGetReverseGeoCodeResult, on the main thread.
	 */
	public void deCode(LatLng latLng, OnGetGeoCoderResultListener listener) {
		// The listener is replaced on each call, so the result of an earlier, unfinished lookup
		// goes to the newest listener.
		mGeoCoder.setOnGetGeoCodeResultListener(listener);
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/**
	 * BD-09 (Baidu) to GCJ-02 (national standard) coordinates.
	 * 
	 * @return the converted point, read through getLatitude()/getLongitude()
	 */
	public static BDLocation convertBd09llToGcj02(LatLng bd09) {
		double xPi = Math.PI * 3000.0 / 180.0;
		// Removes the fixed BD-09 offsets, then corrects the radius and angle of the shifted point
		// with small sine and cosine terms before turning it back into longitude and latitude.
		double x = bd09.longitude - 0.0065;
		double y = bd09.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		// BDLocation serves only as a holder for the two values; nothing else in it is set.
		BDLocation gcj02 = new BDLocation();
		gcj02.setLongitude(z * Math.cos(theta));
		gcj02.setLatitude(z * Math.sin(theta));
		return gcj02;
	}
}
