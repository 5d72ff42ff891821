/*
 * Callback for a full login: onStart and onCancel are optional no-ops, while subclasses must
 * implement onFail and onSuccess, which receives the status code and user info map once the
 * profile request finishes.
 */
package net.solvalia.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public abstract class OnLoginToPlatformListener {
	private static final String TAG = OnLoginToPlatformListener.class.getName();

	/**
	 * 开始登录。
	 */
	public void onStart(SHARE_MEDIA platform) {
		
	}

	/**
	 * 登录取消
	 */
	public void onCancel(SHARE_MEDIA platform) {
		
	}

	/**
	 * 登录失败
	 * 
	 * @param e
	 *            异常
	 */
	public abstract void onFail(SocializeException e,
			SHARE_MEDIA platform);

	/**
	 * 登录成功。
	 * 
	 * @param status
	 *            Http状态码
	 * @param info
	 *            返回用户信息
	 */
	public abstract void onSuccess(int status, Map<String, Object> info);
}
