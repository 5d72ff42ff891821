/*
 * Callback for removing a platform authorization: onStart and onCancel are optional no-ops;
 * subclasses must implement onFail, which receives the exception and platform, and onSuccess,
 * which receives the status code and the returned SocializeEntity.
 */
package net.solvalia.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public abstract class OnLoginoutToPlatformListener {

	private static final String TAG = OnLoginoutToPlatformListener.class
			.getName();

	/**
	 * 开始注销。
	 */
	public void onStart(SHARE_MEDIA platform) {
		
	}

	/**
	 * 注销取消。
	 */
	public void onCancel(SHARE_MEDIA platform) {
		
	}

	/**
	 * 注销失败
	 * 
	 * @param e
	 *            异常
	 */
	public abstract void onFail(SocializeException e,
			SHARE_MEDIA platform);

	/**
	 * 注销成功。
	 * 
	 * @param status
	 *            Http状态码
	 * @param data
	 *            返回的实体
	 */
	public abstract void onSuccess(int status, SocializeEntity data);
}
