/*
 * Wraps one UMSocialService to authorize with third-party platforms, fetch user profiles and
 * remove authorizations, translating its callbacks into this package's listener types. A lazily
 * created singleton holds the service, and its key setters delegate to ConstantKeys. doOauthVerify
 * and requestPlatformInfo throw IllegalArgumentException when verifyInitKeys reports the
 * platform's keys missing. loginToPlatform chains the two: authorization success triggers a
 * profile request, and only status 200 with a non-null map reaches the login listener's onSuccess.
 * The hosting activity must forward onActivityResult here so SSO results reach the matching
 * handler.
 */
package net.solvalia.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Map;
import java.util.Set;

public class PlatformAccountAgent {

	private static final String TAG = PlatformAccountAgent.class.getName();
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PlatformAccountAgent instance;
	/**
	 * Every operation in this class goes through this one service instance, obtained with a fixed
	 * descriptor.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private PlatformAccountAgent() {

	}

	public static PlatformAccountAgent getInstance() {
		// The outer null check skips locking once the instance exists; the inner one, inside the
		// lock, stops two threads that both saw null from building two instances.
		if (instance == null) {
			synchronized (PlatformAccountAgent.class) {
				if (instance == null) {
					instance = new PlatformAccountAgent();
				}
			}
		}
		return instance;
	}

	public void setDebug(boolean isDebug) {
		L.isDebug = isDebug;
	}

	/**
	 * Each of these init methods returns true whenever the platform's keys are stored, including
	 * keys stored by an earlier call.
	 */
	public boolean initQQKeys(String appId, String appKey) {
		return ConstantKeys.initQQKeys(appId, appKey);
	}

	public boolean initWxKeys(String appId, String appSecret) {
		return ConstantKeys.initWxKeys(appId, appSecret);
	}

	public boolean initRRKeys(String appkey, String appSecret) {
		return ConstantKeys.initRRKeys(appkey, appSecret);
	}

	public boolean initYxKeys(String appId) {
		return ConstantKeys.initYxKeys(appId);
	}

	/**
	 * 判断是否已经授权登录
	 *
	 * @param context
	 * @param platform
	 * @return 是否已授权
	 */
	public boolean isAuthenticated(Context context,
                                   SHARE_MEDIA platform) {
		return OauthHelper.isAuthenticated(context, platform);
	}

	/**
	 * 第三方授权
	 *
	 * @param context
	 * @param platform
	 * @param listener
	 */
	public void doOauthVerify(final Context context,
                              SHARE_MEDIA platform, final OnAuthListener listener) {
		// If the field is null, the service is recreated before use.
		if (mController == null) {
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.login");
		}
		// The key check runs before the service is contacted, so missing keys fail at once on the
		// caller's thread instead of arriving through onFail.
		if (!ConstantKeys.verifyInitKeys(platform)) {
			throw new IllegalArgumentException("please init platform keys");
		}
		mController.doOauthVerify(context, platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						L.d(TAG, " --- 授权失败---");
						if (listener != null) {
							listener.onFail(e, platform);
						}
					}

					@Override
					public void onComplete(Bundle value,
                                           SHARE_MEDIA platform) {
						// A completed callback with no Bundle or an empty "uid" is reported as a
						// failure, so onSuccess always receives a Bundle that carries a uid.
						if (value == null
								|| TextUtils.isEmpty(value.getString("uid"))) {
							L.d(TAG, " --- 授权发生错误---");
							if (listener != null) {
								listener.onFail(new SocializeException(
										"授权发生错误!"), platform);
							}
						} else {
							L.d(TAG, " --- 授权成功---");
							if (listener != null) {
								listener.onSuccess(value, platform);
							}
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						L.d(TAG, " --- 授权取消 ---");
						if (listener != null) {
							listener.onCancel(platform);
						}
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
						L.d(TAG, " --- 授权开始 ---");
						if (listener != null) {
							listener.onStart(platform);
						}
					}
				});
	}

	/**
	 * 请求平台信息
	 * 
	 * @param context
	 * @param platform
	 * @param listener
	 */
	public void requestPlatformInfo(Context context, 
			SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		if (mController == null) {
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.login");
		}
		if (!ConstantKeys.verifyInitKeys(platform)) {
			throw new IllegalArgumentException("please init platform keys");
		}
		mController.getPlatformInfo(context, platform, listener);
	}

	/**
	 * 授权并登陆到第三方平台
	 * 
	 * @param context
	 * @param platform
	 * @param loginListener
	 */
	public void loginToPlatform(final Context context,
                                SHARE_MEDIA platform, final OnLoginToPlatformListener loginListener) {
		// Authorization success is not reported as a login success; it only starts the profile
		// request below.
		doOauthVerify(context, platform, new OnAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				if (loginListener != null) {
					loginListener.onStart(platform);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (loginListener != null) {
					loginListener.onCancel(platform);
				}
			}

			@Override
			public void onFail(SocializeException e, SHARE_MEDIA platform) {
				if (loginListener != null) {
					loginListener.onCancel(platform);
					loginListener.onFail(e, platform);
				}
			}

			@Override
			public void onSuccess(Bundle value, SHARE_MEDIA platform) {
				// The profile request goes through requestPlatformInfo, so it repeats the key
				// check that doOauthVerify already passed.
				requestPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						L.d(PlatformAccountAgent.TAG, " --- 获取用户信息开始---");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Any status other than 200, or a null map, becomes onFail with a new
						// exception; e.g. a status of 401 never reaches onSuccess.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							// Builds one "key=value" line per entry for debug output only; info
							// itself is passed on unchanged.
							for (String key : keys) {
								sb.append(key + "=" + info.get(key)
										+ "\r\n");
							}
							L.d(PlatformAccountAgent.TAG, sb.toString());
							L.e(PlatformAccountAgent.TAG, "--- 获取用户信息成功 ---");
							L.e(PlatformAccountAgent.TAG, "--- 登录成功 ---");
							if (loginListener != null) {
								loginListener.onSuccess(status, info);
							}
						} else {
							L.e(PlatformAccountAgent.TAG, "--- 获取用户信息发生错误! ---");
							if (loginListener != null) {
								loginListener.onFail(
										new SocializeException("获取用户信息发生错误!"),
										platform);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 清除授权信息
	 * 
	 * @param context
	 * @param platform
	 * @param loginoutListener
	 */
	public void deleteOauth(Context context, 
			final SHARE_MEDIA platform,
			final OnLoginoutToPlatformListener loginoutListener) {
		mController.deleteOauth(context, platform,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {

						// The service's status code decides the outcome: only 200 reaches
						// onSuccess, and any other code becomes onFail with a new exception that
						// does not carry the status.
						if (status == 200) {
							if (loginoutListener != null) {
								loginoutListener.onSuccess(status, entity);
							}
						} else {
							if (loginoutListener != null) {
								loginoutListener.onFail(new SocializeException(
										"删除授权失败！"), platform);
							}
						}
					}
				});
	}

	/**
	 * 清除授权信息
	 * 
	 * @param context
	 * @param platform
	 * @param loginoutListener
	 */
	public void loginoutToPlatform(Context context, 
			final SHARE_MEDIA platform,
			final OnLoginoutToPlatformListener loginoutListener) {
		// Delegates entirely to deleteOauth, so both methods behave the same.
		deleteOauth(context, platform, loginoutListener);
	}

	/**
	 * 授权回调接口
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The service's config looks up the SSO handler registered for this request code; when
		// none is found, the result is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			L.d(TAG, "#### ssoHandler.authorizeCallBack");
		}
	}
}
