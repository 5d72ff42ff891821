/*
 * Holds per-platform app credentials in static fields, with one boolean flag per platform
 * recording whether its keys are stored. Each checked init method stores its keys only on the
 * first call that passes non-empty values; later calls just report the stored state.
 * verifyInitKeys maps a share platform to the matching flag, so callers can refuse to start
 * authorization until keys exist. getMetaData reads a single value from the application's manifest
 * meta-data.
 */
package net.solvalia.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 授权平台keys初始化
 * 
 */
public class ConstantKeys {
	private static final String TAG = ConstantKeys.class.getName();
	public static String QQ_APP_ID = "";
	public static String QQ_APP_KEY = "";
	public static String WX_APP_ID = "";
	public static String WX_APP_SECRET = "";
	public static String YX_APP_ID = "";
	public static String RR_APP_KEY = "";
	public static String RR_APP_SECRET = "";

	/**
	 * These flags become true only through a successful init call, or through verifyInitKeys for
	 * Sina and Tencent; no method here sets one back to false once it is true.
	 */
	public static boolean isInitQQKeys = false;
	public static boolean isInitWxKeys = false;
	public static boolean isInitYxKeys = false;
	public static boolean isInitSinaKeys = false;
	public static boolean isInitTENCENTKeys = false;
	public static boolean isInitDOUBANKeys = false;
	public static boolean isInitRRKeys = false;

	private ConstantKeys() {
	}

	/**
	 * 获取meta_data数据
	 * 
	 * @param context
	 * @param key
	 * @return meta_data中key对应的值
	 */
	public static String getMetaData(Activity context, String key) {
		String value = "";
		ApplicationInfo appInfo;
		try {
			// GET_META_DATA is needed so that ApplicationInfo.metaData is filled in for this app's
			// own package.
			appInfo =
					context.getPackageManager().getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = String.valueOf(appInfo.metaData.get(key));
			L.d(TAG, "meta-data :key: " + key);
			L.d(TAG, "  meta-data :value: " + value);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the initial value set above is returned unchanged.
			L.w(TAG, e.getMessage());
		}
		return value;
	}

	/**
	 * 初始化RRKEYS
	 * 
	 * @param appkey
	 * @param appSecret
	 * @return 是否已初始化
	 */
	public static boolean initRRKeys(String appkey, String appSecret) {
		// Once the flag is set, this block is skipped, so new keys never replace stored ones; e.g.
		// initRRKeys("a","b") then initRRKeys("c","d") keeps "a"/"b" and still returns true.
		if (!isInitRRKeys) {
			// TextUtils.isEmpty treats null and zero length alike, so either missing value leaves
			// the flag false and the method returns false.
			if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
				isInitRRKeys = false;
			} else {
				RR_APP_KEY = appkey;
				RR_APP_SECRET = appSecret;
				isInitRRKeys = true;
			}
		}
		if (!isInitRRKeys) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化QQKEYS
	 * 
	 * @param appId
	 * @param appKey
	 * @return 是否已初始化
	 */
	public static boolean initQQKeys(String appId, String appKey) {
		if (!isInitQQKeys) {
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
				isInitQQKeys = false;
			} else {
				QQ_APP_ID = appId;
				QQ_APP_KEY = appKey;
				isInitQQKeys = true;
			}
		}
		if (!isInitQQKeys) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化微信KEYS
	 * 
	 * @param appId
	 * @param appSecret
	 * @return 是否已初始化
	 */
	public static boolean initWxKeys(String appId, String appSecret) {
		if (!isInitWxKeys) {
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
				isInitWxKeys = false;
			} else {
				WX_APP_ID = appId;
				WX_APP_SECRET = appSecret;
				isInitWxKeys = true;
			}
		}
		if (!isInitWxKeys) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化易信KEYS
	 * 
	 * @param appId
	 * @return 是否已初始化
	 */
	public static boolean initYxKeys(String appId) {
		if (!isInitYxKeys) {
			if (TextUtils.isEmpty(appId)) {
				isInitYxKeys = false;
			} else {
				YX_APP_ID = appId;
				isInitYxKeys = true;
			}
		}
		if (!isInitYxKeys) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化腾讯秘钥，实际写入微信KEYS
	 * 
	 * @param appId
	 * @param appSecret
	 * @return 始终为true
	 */
	public static boolean initTencentKeys(String appId, String appSecret) {
		// Unlike the other init methods, this one stores without checking for empty values or an
		// earlier init, overwriting the WeChat keys and setting the WeChat flag.
		WX_APP_ID = appId;
		WX_APP_SECRET = appSecret;
		isInitWxKeys = true;
		return true;
	}

	/**
	 * 验证平台是否初始化
	 * 
	 * @param platform
	 * @return 平台keys是否已初始化
	 */
	public static boolean verifyInitKeys(SHARE_MEDIA platform) {
		// QQ and QZONE share the QQ flag, and WEIXIN and WEIXIN_CIRCLE share the WeChat flag; SINA
		// and TENCENT mark their own flag and pass, and any platform not listed falls through to
		// true.
		switch (platform) {
			case RENREN:
				return isInitRRKeys;
			case QZONE:
			case QQ:
				return isInitQQKeys;
			case WEIXIN:
			case WEIXIN_CIRCLE:
				return isInitWxKeys;
			case SINA:
				isInitSinaKeys = true;
				return true;
			case DOUBAN:
				return isInitDOUBANKeys;
			case TENCENT:
				isInitTENCENTKeys = true;
				return true;
		}
		return true;
	}
}
