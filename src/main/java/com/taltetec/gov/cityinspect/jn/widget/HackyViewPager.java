package com.taltetec.gov.cityinspect.jn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages. Zooming a PhotoView with two fingers can make ViewPager's
 * onInterceptTouchEvent throw IllegalArgumentException (pointer index out of range); the event is
 * then not intercepted instead of crashing the screen.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Only this exception is caught. The trace is printed and the event is left to the
			// children.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
