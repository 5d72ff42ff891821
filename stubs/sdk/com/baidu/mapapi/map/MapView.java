/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the members this
 * project calls. The map is a plain view that keeps the map's state (centre, zoom, markers,
 * listeners) and draws the markers on a flat background; no tiles are loaded.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

/**
 * Shows a BaiduMap: a flat background with each marker's icon (or a dot) at its point. A tap is
 * reported to the map click listener and a long press to the map long-click listener, each with
 * the point under the finger.
 */
public class MapView extends FrameLayout {

    private static final int MARKER_RADIUS_DP = 6;

    private final BaiduMap mMap;
    private final GestureDetector mGestureDetector;
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the SDK, which throws when a MapView is built before SDKInitializer.initialize,
        // this initializes from the view's own context.
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        mMap = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        mMarkerPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.performMapClick(mMap.fromScreen(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.performMapLongClick(mMap.fromScreen(e.getX(), e.getY()));
            }
        });
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * This map draws no scale or zoom controls, so there is none to show or hide.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Nothing runs in the background of this map, so there is nothing to pause or resume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Takes every overlay off the map.
     */
    public void onDestroy() {
        mMap.clear();
    }

    /** The width the projection uses: the view's, or the screen's before layout. */
    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /** The height the projection uses: the view's, or the screen's before layout. */
    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the SDK's map, dragging or pinching here neither pans nor zooms. Only taps and
        // long presses are handled.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = MARKER_RADIUS_DP * getResources().getDisplayMetrics().density;
        for (Overlay overlay : mMap.getOverlays()) {
            if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            PointF at = mMap.toScreen(marker.getPosition());
            int resId = marker.getIcon() != null ? marker.getIcon().getResId() : 0;
            Drawable icon = resId != 0 ? getContext().getDrawable(resId) : null;
            if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
                // the icon stands on the point: bottom centre
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                icon.setBounds((int) at.x - w / 2, (int) at.y - h, (int) at.x + w / 2, (int) at.y);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(at.x, at.y, radius, mMarkerPaint);
            }
        }
    }
}
