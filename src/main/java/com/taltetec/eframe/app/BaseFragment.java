/*
 * Abstract Fragment base that shows messages through one Toast stored in mToast. The Toast is
 * created on the first call, reconfigured on later ones with an optional custom view from
 * loadToastLayout, and cancelled in onDestroy.
 */
package com.taltetec.eframe.app;

import android.view.View;
import android.widget.Toast;

/** Fragment基类实现 */
public abstract class BaseFragment extends BaseAbstractFragment {

	protected Toast mToast;

	@Override
	protected Toast showToast(String msg) {
		View toastLayout = null;
		boolean isCustomToast = true;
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
			// Requires the fragment to be attached, because getActivity() returns null otherwise
			// and this line would throw. The application context is used so the Toast does not
			// hold the host Activity.
			mToast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}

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
			mToast = Toast.makeText(getActivity().getApplicationContext(), msg, duration);
			if (toastLayout != null)
				mToast.setView(toastLayout);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mToast != null)
			mToast.cancel();
	}
	
}
