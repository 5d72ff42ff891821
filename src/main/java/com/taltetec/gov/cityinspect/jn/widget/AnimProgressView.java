/*
 * Draws a loading spinner as a full faint circle with a 90-degree arc on the same oval. The arc's
 * start angle comes from a repeating animator that redraws the view on every frame. startAnim and
 * stopAnim own that single animator, and detaching from the window stops it.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：a faint ring with an arc turning round it, started and stopped by ProgressDialog.
 */
public class AnimProgressView extends View {

	private static final int RING_COLOR = 0x33FFFFFF;
	private static final int ARC_COLOR = 0xFF2D8CF0;
	/**
	 * 转一圈的时间，毫秒
	 */
	private static final long DURATION = 1000;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float startAngle = 0;
	private ValueAnimator animator;

	public AnimProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void startAnim() {
		// Cancelling any running animator first means repeated starts never leave two animators
		// invalidating the view.
		stopAnim();
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(DURATION);
		animator.setInterpolator(new LinearInterpolator());
		// Linear timing over 0..360 with infinite repeats turns the arc at a steady 360 degrees
		// per second, wrapping from 360 back to 0.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnim() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= 0) {
			return;
		}
		// The stroke is a tenth of the square side, and the oval is inset by half a stroke so the
		// stroke stays inside the view. For example, 100x80 px with no padding gives size 80,
		// stroke 8 and oval (14, 4, 86, 76).
		float strokeWidth = size / 10;
		paint.setStrokeWidth(strokeWidth);
		float left = getPaddingLeft() + (width - size) / 2 + strokeWidth / 2;
		float top = getPaddingTop() + (height - size) / 2 + strokeWidth / 2;
		oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

		paint.setColor(RING_COLOR);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(ARC_COLOR);
		canvas.drawArc(oval, startAngle, 90, false, paint);
	}
}
