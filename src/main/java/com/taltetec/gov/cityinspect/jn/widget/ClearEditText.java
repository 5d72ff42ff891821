/*
 * An EditText that puts a drawn clear button in its right compound-drawable slot only while it has
 * focus and non-empty text. Visibility is checked again on every focus and text change, and a
 * touch released over that slot empties the text. The button is a private Drawable sized from the
 * text size.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：while it has focus and holds text, a clear button shows at its right end, and
 * tapping the button empties the text. The button is a grey circle with a white cross.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = new ClearDrawable();
		// The button is sized once, at construction: a 40 px text size gives a 48 px square. Later
		// text-size changes do not resize it.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Comparing with the current right drawable skips setCompoundDrawables, and the re-layout
		// it causes, when nothing changes. That is the case on every keystroke that keeps the text
		// non-empty.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	private void updateClearIcon() {
		setClearIconVisible(hasFocus() && getText() != null && getText().length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the super constructor, before mClearDrawable is set.
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The button's area is the right padding that holds the drawable.
			float x = event.getX();
			// Example: width 600, right padding 20 and a 48 px drawable with no drawable padding
			// give a total right padding of 68. An up event with x from 532 to 580 then clears the
			// text, and the event still goes on to the EditText.
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 默认清除按钮：灰色圆形加白色叉
	 */
	private static class ClearDrawable extends Drawable {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int alpha = 255;

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			float cx = bounds.exactCenterX();
			float cy = bounds.exactCenterY();
			float radius = Math.min(bounds.width(), bounds.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFBBBBBB);
			// setColor replaces the paint's alpha, so the stored alpha has to be applied again
			// after each colour change.
			paint.setAlpha(alpha);
			canvas.drawCircle(cx, cy, radius, paint);
			float arm = radius * 0.4f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1f, radius / 5f));
			paint.setColor(0xFFFFFFFF);
			paint.setAlpha(alpha);
			canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
			canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
