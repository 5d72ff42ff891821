/*
 * Abstract AppCompat-based Activity that, like the other bases, applies a custom transition from
 * loadAnim in onCreate and sends all messages through a single lazily created Toast in mToast.
 * Subclasses control the Toast's look through loadToastLayout: a non-null result replaces the
 * Toast's view each time a message is shown.
 */
package com.taltetec.eframe.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/** Activity基类实现 */
public abstract class BaseAppCompatActivity extends BaseAbstractAppCompatActivity {
	
	protected Toast mToast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (loadAnim() != null 
				&& loadAnim().length > 0
				&& loadAnim()[0] != 0 
				&& loadAnim()[1] != 0) {
			overridePendingTransition(loadAnim()[0], loadAnim()[1]);
		}
	}

	@Override
	protected Toast showToast(String msg) {
		View toastLayout = null;
		boolean isCustomToast = true;
		// On the reuse path the existing Toast is reconfigured rather than a second one created,
		// so repeated calls keep updating one Toast object.
		if (mToast != null) {
			if (isCustomToast) 
				toastLayout = loadToastLayout();
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(msg);
		} else {
			if (isCustomToast)
				toastLayout = loadToastLayout();
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}
	
	/**
	 * Same as the one-argument form, but passes the caller's duration to both makeText and
	 * setDuration, so a reused Toast also picks up the new length.
	 */
	protected Toast showToast(String msg, int duration) {
		View toastLayout = null;
		boolean isCustomToast = true;
		if (mToast != null) {
			if (isCustomToast) 
				toastLayout = loadToastLayout();
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setDuration(duration);
			mToast.setText(msg);
		} else {
			if (isCustomToast)
				toastLayout = loadToastLayout();
			mToast = Toast.makeText(getApplicationContext(), msg, duration);
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mToast != null)
			mToast.cancel();
	}
	
}
