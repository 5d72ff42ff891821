/*
 * Callback for one authorization attempt: onStart and onCancel default to doing nothing, while
 * subclasses must handle onFail and onSuccess, which receives the platform's result Bundle.
 */
package net.solvalia.share;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public abstract class OnAuthListener {
	private static final String TAG = OnAuthListener.class.getName();

	public void onStart(SHARE_MEDIA platform) {
		
	}

	public void onCancel(SHARE_MEDIA platform) {
		
	}

	public abstract void onFail(SocializeException e, SHARE_MEDIA platform);

	public abstract void onSuccess(Bundle value, SHARE_MEDIA platform);

}
