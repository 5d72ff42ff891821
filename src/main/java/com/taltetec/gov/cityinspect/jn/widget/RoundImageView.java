/*
 * Replaces ImageView's drawing with a BitmapShader circle. The current drawable becomes a bitmap,
 * which is scaled to cover the circle's square, centred in the padded area and painted only inside
 * the circle. onDraw never calls super, so the scale type and ImageView's own drawing play no
 * part.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：draws its image centre-cropped into the largest circle that fits the view.
 */
public class RoundImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float diameter = Math.min(width, height);
		// Taking the larger ratio covers the square and crops the rest. For example, a 200x100
		// content area and a 400x300 bitmap give diameter 100 and scale 1/3. The image becomes
		// 133x100, shifted by (33.3, 0), under a circle of radius 50 at (100, 50).
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP would only show beyond the scaled bitmap's edges, and the covering scale keeps
		// those edges outside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}

	/**
	 * Glide sets its own drawables (and cross-fades), so anything that is not a plain
	 * BitmapDrawable is drawn into a bitmap of its own size, or of the view's size when it has none.
	 */
	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		// Drawables of this kind get a new bitmap on every onDraw. Width and height are positive
		// here, because onDraw returns early otherwise.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// Restoring the bounds keeps the drawable where ImageView had placed it.
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
