/*
 * Lets the user pick a point on a Baidu map and hands its address and coordinates back to the
 * caller through setResult. The "from" extra chooses the mode: with "ComplaintActivity" the first
 * location fix places a marker and stores the device position, and a successful long-press lookup
 * returns at once. In any other mode a ComplaintDetailBean's case code and address are shown and
 * its stored coordinates are resolved. mAddress, mLatitude and mLongitude are written by the
 * location and decode callbacks and read by getAddress, which refuses to finish while any still
 * holds its unset value.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintDetailBean;

import java.util.ArrayList;
import java.util.List;

import net.solvalia.baidumap.BaiduMapAgent;

public class SelectMapActivity extends CustomActivity implements
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener {

	/**
	 * Set to null in onDestroy; the decode callbacks check it before drawing, so a result that
	 * arrives after destruction draws nothing.
	 */
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private BaiduMapAgent mMapAgent;
	private float curZoom;
	private String currentID;
	@ViewInject(R.id.state)
	TextView mState;
	@ViewInject(R.id.save)
	Button mBtnSave;
	@ViewInject(R.id.rv_adress)
	RelativeLayout mRvAdress;
	@ViewInject(R.id.tv_case_code)
	TextView mTvCaseCode;
	@ViewInject(R.id.tv_case_address)
	TextView mTvCaseAddress;
	/**
	 * The point being resolved; searchLocation overwrites it, and its marker is drawn at the
	 * pressed point, not at the result location.
	 */
	LatLng mSelectPoint = null;
	/**
	 * Only the first location fix is acted on; clearing this keeps later fixes from moving the map
	 * or overwriting a point the user picked.
	 */
	private boolean isFirLoc = true;
	private Bundle mBundle;
	/**
	 * null and -1 mark "not resolved yet"; getAddress checks these exact sentinel values.
	 */
	private String mAddress = null;
	private double mLongitude = -1;
	private double mLatitude = -1;

	@Override
	protected int loadLayout() {
		return R.layout.activity_select_location_map;
	}

	@Override
	protected void initViews() {
		ViewInjectUtils.inject(this);
		GeoCoder.newInstance();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapAgent = new BaiduMapAgent(mMapView);
		mMapAgent.showScaleControl(false);
		mMapAgent.showZoomControls(false);
	}

	@Override
	protected void initData() {
		setBaseTitle(getResources().getString(R.string.get_location));
		Intent intent = getIntent();
		mBundle = new Bundle();
		mBundle = intent.getExtras();
		// Requests fixes in bd09ll, the same coordinate system the map's LatLng values and the
		// stored latitude and longitude use.
		mMapAgent.startLocation("bd09ll", 1,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						try {
							// Skips null fixes, a destroyed view, repeat fixes and every mode
							// except ComplaintActivity.
							if (location == null || mMapView == null
									|| !isFirLoc || mBundle == null
									|| mBundle.getString("from") == null
									|| !mBundle.getString("from").equals(
											"ComplaintActivity"))
								return;
							isFirLoc = false;
							mMapAgent.setMapViewZoomTo();
							mMapAgent.movePositionToCenter(location);
							mSelectPoint = new LatLng(location.getLatitude(),
									location.getLongitude());
							MarkerOptions option = new MarkerOptions()
									.icon(markerIcon).position(mSelectPoint);
							markers.add((Marker) (mBaiduMap.addOverlay(option)));
							mLatitude = location.getLatitude();
							mLongitude = location.getLongitude();
							// An empty address is stored but not shown; getAddress checks only for
							// null, so an empty string counts as set.
							mAddress = location.getAddrStr();
							if (!TextUtils.isEmpty(mAddress)) {
								showToast(mAddress);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		if (mBundle != null && mBundle.getString("from") != null
				&& mBundle.getString("from").equals("ComplaintActivity")) {
			mRvAdress.setVisibility(View.GONE);
			mState.setVisibility(View.VISIBLE);
		} else {
			mRvAdress.setVisibility(View.VISIBLE);
			mState.setVisibility(View.GONE);
			// GeoY becomes latitude and GeoX longitude, e.g. geoY "36.6" and geoX "117.0" give
			// LatLng(36.6, 117.0); non-numeric text makes parseDouble throw.
			ComplaintDetailBean detailBean = (ComplaintDetailBean) mBundle
					.getSerializable("ComplaintDetailBean");
			LatLng latLng = new LatLng(Double.parseDouble(detailBean.getGeoY()),
					Double.parseDouble(detailBean.getGeoX()));
			mTvCaseCode.setText(detailBean.getCaseCode());
			mTvCaseAddress.setText(detailBean.getAddressDesc());
			searchLocation(latLng);
		}
	}

	@Override
	protected void initViewsListener() {
		if (mBaiduMap != null) {
			mBaiduMap.setOnMapLongClickListener(this);
			mBaiduMap.setOnMarkerClickListener(this);
			mBaiduMap.setOnMapClickListener(this);
		}
	}

	/**
	 * One icon shared by every marker; it is recycled in onDestroy.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_complaint_address);
	/**
	 * Each marker added in this class is appended here.
	 */
	List<Marker> markers = new ArrayList<Marker>();

	@Override
	protected void destroyTasks() {

	}

	public void ensureSelect(View view) {
		getAddress();
	}

	/**
	 * Sends the address under key "adress", longitude as "geoX" and latitude as "geoY" (doubles),
	 * then closes.
	 */
	public void getAddress() {
		// Any sentinel still set shows a hint, and the screen stays open.
		if (mAddress == null || mLatitude == -1 || mLongitude == -1) {
			showToast(getResources().getString(R.string.address_tips));
			return;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("adress", mAddress);
		mIntent.putExtra("geoX", mLongitude);
		mIntent.putExtra("geoY", mLatitude);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	// 在activity执行onResume时执行mMapView. onResume()
	// ，实现地图生命周期管理
	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The shared icon is released before the map view is destroyed.
		markerIcon.recycle();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mBaiduMap = null;
		super.onDestroy();
	}

	@Override
	public void onMapLongClick(LatLng point) {
		// A long press starts a lookup for the pressed point.
		searchLocation(point);

	}

	/**
	 * Clears mAddress first, so getAddress refuses until a callback succeeds; the old coordinates
	 * stay, but the null address alone blocks a result.
	 */
	public void searchLocation(LatLng point) {
		if (mBaiduMap == null) {
			return;
		}
		mSelectPoint = point;
		mAddress = null;
		mMapAgent.deCode(mSelectPoint, new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				try {
					// On failure mAddress stays null, so the previous coordinates cannot be
					// returned.
					if (result == null
							|| result.error != SearchResult.ERRORNO.NO_ERROR) {
						showToast(getResources().getString(
								R.string.can_not_find_data));
						return;
					}
					if (mBaiduMap != null) {
						// Clearing first leaves only the newest marker on the map.
						mBaiduMap.clear();
						MarkerOptions option = new MarkerOptions().icon(markerIcon)
								.position(point);
						markers.add((Marker) (mBaiduMap.addOverlay(option)));
						MapStatusUpdate update = MapStatusUpdateFactory
								.newLatLng(result.getLocation());
						mBaiduMap.setMapStatus(update);
						// The text shows the result converted to GCJ-02, while mLatitude and
						// mLongitude keep the unconverted BD-09 values.
						String strInfo = String
								.format(getResources().getString(
										R.string.address_format_desc),
										BaiduMapAgent.convertBd09llToGcj02(
												result.getLocation()).getLatitude(),
										BaiduMapAgent.convertBd09llToGcj02(
												result.getLocation()).getLongitude());
						mLatitude = result.getLocation().latitude;
						mLongitude = result.getLocation().longitude;
						mAddress = strInfo;
						if (!TextUtils.isEmpty(strInfo)) {
							showToast(strInfo);
						}
						// In complaint mode a successful lookup returns and finishes at once; in
						// the other mode the user stays on the map.
						if (mBundle != null && mBundle.getString("from") != null
								&& mBundle.getString("from").equals(
										"ComplaintActivity")) {
							getAddress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					if (result == null
							|| result.error != SearchResult.ERRORNO.NO_ERROR) {
						showToast(getResources().getString(
								R.string.can_not_find_data));
						return;
					}
					if (mBaiduMap != null) {
						mBaiduMap.clear();
						MarkerOptions option = new MarkerOptions().icon(markerIcon)
								.position(point);
						markers.add((Marker) (mBaiduMap.addOverlay(option)));
						// Centers on the decoded location, which may differ from the pressed point
						// where the marker sits.
						mMapAgent.movePositionToCenter(result.getLocation());
						mLatitude = result.getLocation().latitude;
						mLongitude = result.getLocation().longitude;
						mAddress = result.getAddress();
						showToast(result.getAddress());
						if (mBundle != null
								&& mBundle.getString("from") != null
								&& mBundle.getString("from").equals(
										"ComplaintActivity")) {
							getAddress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes marker taps.
		return true;
	}

	@Override
	public void onMapClick(LatLng point) {
		// A plain tap on the map only hides any open info window.
		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled.
		return false;
	}

}
