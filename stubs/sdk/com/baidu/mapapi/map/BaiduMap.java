/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one MapView's map: centre, zoom level, overlays and listeners. Screen and map
 * are related by a flat projection: at zoom level z one pixel spans 360 / (256 * 2^z) degrees of
 * longitude and as many of latitude, measured from the centre of the view.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    private LatLng mCenter = new LatLng(39.915, 116.404);
    private float mZoom = 12f;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    private OnMapClickListener mMapClickListener;
    private OnMapLongClickListener mMapLongClickListener;
    private OnMarkerClickListener mMarkerClickListener;

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {

        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {

        boolean onPolylineClick(Polyline polyline);
    }

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Only the plain map is drawn, so there is no other type to switch to.
     */
    public void setMapType(int mapType) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mMapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            overlay.mMap = null;
            mMapView.invalidate();
        }
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        mMapView.invalidate();
    }

    /**
     * This map shows no info windows, so there is none to hide.
     */
    public void hideInfoWindow() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            mCenter = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double spanLng = ne.longitude - sw.longitude;
            double spanLat = ne.latitude - sw.latitude;
            if (spanLng > 0 || spanLat > 0) {
                // the largest level at which both spans fit the view
                double pixelsPerDegree = Math.min(
                        spanLng > 0 ? mMapView.getMapWidth() / spanLng : Double.MAX_VALUE,
                        spanLat > 0 ? mMapView.getMapHeight() / spanLat : Double.MAX_VALUE);
                mZoom = (float) Math.floor(Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
            }
        }
        if (update.target != null) {
            mCenter = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        mMapView.invalidate();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(mCenter);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /**
     * The markers now on the map, in the order they were added (stand-in accessor for tests).
     */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Reports a tap on the marker to the marker click listener, as a tap on it in the view would
     * (stand-in entry for tests; the view itself does no hit testing). Returns the listener's
     * answer, false without one.
     */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    void performMapClick(LatLng point) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    void performMapLongClick(LatLng point) {
        if (mMapLongClickListener != null) {
            mMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * The SDK's map uses a Mercator projection, where the latitude scale grows away from the
     * equator. This flat one keeps a fixed scale.
     */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, mZoom));
    }

    /**
     * The point under the given view position.
     */
    LatLng fromScreen(float x, float y) {
        double dpp = degreesPerPixel();
        return new LatLng(mCenter.latitude - (y - mMapView.getMapHeight() / 2.0) * dpp,
                mCenter.longitude + (x - mMapView.getMapWidth() / 2.0) * dpp);
    }

    /**
     * The view position of the given point.
     */
    PointF toScreen(LatLng point) {
        double dpp = degreesPerPixel();
        return new PointF((float) (mMapView.getMapWidth() / 2.0 + (point.longitude - mCenter.longitude) / dpp),
                (float) (mMapView.getMapHeight() / 2.0 - (point.latitude - mCenter.latitude) / dpp));
    }

    List<Overlay> getOverlays() {
        return mOverlays;
    }
}
