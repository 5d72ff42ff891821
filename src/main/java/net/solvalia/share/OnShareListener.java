/*
 * Share-result callback with an optional no-op onStart and required onFail and onSuccess.
 */
package net.solvalia.share;

public abstract class OnShareListener {
	private static final String TAG = OnShareListener.class.getName();

	public void onStart() {

	}

	/**
	 * 分享失败
	 */
	public abstract void onFail();

	/**
	 * 分享成功
	 */
	public abstract void onSuccess();

}
