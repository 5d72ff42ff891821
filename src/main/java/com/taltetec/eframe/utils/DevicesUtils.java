/*
 * Static helpers that read device, telephony, storage, locale and display facts from Android
 * system services and Build constants, returning most of them as strings or numbers. Several
 * telephony getters share one TelephonyManager that getTelephonyManager caches in a static field
 * on first use. Later calls therefore reuse the manager taken from whichever Context came first,
 * while getCarrier and getCombinedDeviceID look up their own. Some getters replace a null or empty
 * value with a fixed fallback; getPhoneNumber, getUserPhoneId and getPhoneLoaction return the
 * service's result unchanged.
 */
package com.taltetec.eframe.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DevicesUtils {
	/**
	 * Shared manager used by every getter that goes through getTelephonyManager; it is set once
	 * and never cleared.
	 */
	private static TelephonyManager telephonyManager = null;

	/**
	 * 获取当前可用内存
	 * 
	 * @param context
	 * @return
	 */
	public static String getAvailMemory(Context context) {

		// Fills a MemoryInfo from the activity service, then formats availMem, a byte count, into
		// a readable size string with a unit.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(context, mi.availMem);
	}

	/**
	 * 判断运营商
	 * 
	 * <pre>
	 *  * 中国联通： 46001
	 * 　　* 中国电信： 46003
	 * 　　* 中国移动：46000 46002
	 * </pre>
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarrier(Context context) {
		// Fetches its own TelephonyManager instead of using the cached one.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();

		// Kept only when the subscriber id is null or empty.
		String carrier = "未能识别";

		if (!TextUtils.isEmpty(IMSI)) {
			// 无法识别时返回原始 IMSI
			carrier = IMSI;

			// The three checks are separate ifs, but the five-digit prefixes are distinct, so at
			// most one can match and their order does not change the result.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				carrier = "China Mobile";
			}

			if (IMSI.startsWith("46001")) {
				carrier = "China Unicom";
			}

			if (IMSI.startsWith("46003")) {
				carrier = "China Telecom";
			}
		}

		return carrier;
	}

	/**
	 * 获取设备软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceSoftVersion(Context context) {
		// Goes through the cached manager; a null or empty version is replaced by a fixed
		// placeholder text.
		String version = getTelephonyManager(context).getDeviceSoftwareVersion();
		if (TextUtils.isEmpty(version)) {
			version = "not available";
		}
		return version;
	}

	/**
	 * 获得唯一的设备号
	 * 
	 * @param context
	 * @return
	 */
	public static String getCombinedDeviceID(Context context) {
		// Joins the IMEI, a digit string built from Build fields, the Android ID, the Wi-Fi MAC
		// and the Bluetooth MAC, then MD5-hashes the result into 32 uppercase hex characters, so
		// the id changes whenever any one of these inputs changes.
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mImei = TelephonyMgr.getDeviceId();
		// Each of the 13 Build fields adds the last digit of its length, after a fixed literal
		// prefix; for example a 7-character MODEL adds 7 and a 12-character one adds 2.
		String mszDevIDShort =
				"35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
						+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
						+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
						+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
						+ (Build.USER.length() % 10);
		String mAndroidID = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mWLANMAC = wm.getConnectionInfo().getMacAddress();
		String mBTMAC = "";
		// getDefaultAdapter is null on a device without Bluetooth, so the NullPointerException
		// lands here too; the Bluetooth part then becomes the IMEI plus a fixed suffix.
		try {
			mBTMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Exception e) {
			LOG.e("SystInfo", "getCombinedDeviceID:" + e.toString() + "/user default buletooth value is " + mImei
					+ "mBTMAC");
			mBTMAC = mImei + "mBTMAC";
		}
		// String concatenation writes any null part as the text "null", so the hash input is still
		// built when a value is missing.
		String mLongID = mImei + mszDevIDShort + mAndroidID + mWLANMAC + mBTMAC;

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(mLongID.getBytes(), 0, mLongID.length());

		byte mD5Data[] = m.digest();

		StringBuffer mszUniqueID = new StringBuffer();
		// Each byte is masked to 0..255 and written as two hex digits; values up to 0xF get a
		// leading zero, e.g. 0x0A gives "0a" while 0xAB gives "ab", so 16 digest bytes always give
		// 32 characters.
		for (int i = 0; i < mD5Data.length; i++) {
			int v = mD5Data[i] & 0xFF;
			if (v <= 0xF)
				mszUniqueID.append("0");
			mszUniqueID.append(Integer.toHexString(v));
		}

		return mszUniqueID.toString().toUpperCase();
	}

	/**
	 * 获得设备屏幕的分辨率等参数
	 * 
	 * @param activity
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = null;
		if (null == dm)
			dm = new DisplayMetrics();
		// Fills a new DisplayMetrics from the activity's default display, so width, height and
		// density describe the display that window is on.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 获得设备型号
	 * 
	 * @return
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获得手机位置
	 * 
	 * @param context
	 * @return
	 */
	public static CellLocation getPhoneLoaction(Context context) {
		// Result of the cached manager's getCellLocation, passed through unchanged.
		return getTelephonyManager(context).getCellLocation();
	}

	/**
	 * 获取手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		return getTelephonyManager(context).getLine1Number();
	}

	/**
	 * 获取手机电话状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getPhoneState(Context context) {
		// Returns one of TelephonyManager's CALL_STATE_ constants (idle, ringing or off-hook).
		return getTelephonyManager(context).getCallState();
	}
	/**
	 * 获得缓存路径
	 * @param context
	 * @return
	 */
    public static String getFileCachePath(Context context) {
        // If external storage is not mounted, returns the app's internal cache directory with a
        // trailing separator; otherwise returns the external storage root, which has no trailing
        // separator.
        String cachePath="";
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            cachePath= context.getCacheDir().getAbsolutePath() + File.separator;
            LOG.w(DevicesUtils.class.getName(), "无sd卡 ：" + cachePath);
        } else {
            cachePath= Environment.getExternalStorageDirectory().getPath();
            LOG.v(DevicesUtils.class.getName(), "cachepath sd卡 ：" + cachePath);
        }

        return cachePath;
    }
    /**
     * 获得sd卡大小---剩余内存
     * @return
     */
    public static long getSDSize(){

        // Free bytes = block size × available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000; both
        // values are held in longs first, so the product does not overflow an int.
        File path  = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());

        long blockSize  = sf.getBlockSize();
        long avaSize = sf.getAvailableBlocks();
      return  blockSize*avaSize;
    }
    /**
     * 判断是否有sd卡
     * @param context
     * @return
     */
    public static boolean hasSdCard(Context context){
        // True only for exactly MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

	/**
	 * 获取SIM卡的运营商代码
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimCode(Context context) {
		String simCode = null;
		// The operator code (MCC+MNC digits) is read only when the SIM is READY; any other state,
		// or a null operator, gives an empty string, so this never returns null.
		if (getTelephonyManager(context).getSimState() == TelephonyManager.SIM_STATE_READY) {
			simCode = getTelephonyManager(context).getSimOperator();

			if (simCode == null) {
				simCode = "";
			}
		} else {
			simCode = "";
		}

		return simCode;
	}

	/**
	 * 获取SIM卡的电信运营商名称(供应商)
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimPrivatorName(Context context) {
		String simOperator = null;

		// Same READY check and empty-string fallback as getSimCode, but returns the operator's
		// display name.
		if (getTelephonyManager(context).getSimState() == TelephonyManager.SIM_STATE_READY) {
			simOperator = getTelephonyManager(context).getSimOperatorName();

			if (simOperator == null) {
				simOperator = "";
			}

		} else {
			simOperator = "";
		}

		return simOperator;
	}

	/**
	 * 获取语言
	 * 
	 * @return
	 */
	public static String getSysLanguage() {
		// Language code of the default locale, e.g. "en" or "zh".
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取android版本
	 * 
	 * @return
	 */
	public static String getSysRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Lazy cache: the first call stores the manager from its Context, and later calls ignore their
	 * Context argument.
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		return ((null != telephonyManager) ? telephonyManager
				: (telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE)));

	}

	/**
	 * 获取手机用户id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPhoneId(Context context) {
		// Subscriber id from the cached manager; it is null when unavailable.
		return getTelephonyManager(context).getSubscriberId();
	}

	public static String readSimSerialNum(Context context) {
		String serial = getTelephonyManager(context).getSimSerialNumber();
		// A null serial becomes an empty string.
		return serial == null ? "" : serial;
	}

	public static String readTelephoneSerialNum(Context context) {
		String id = getTelephonyManager(context).getDeviceId();
		// A null device id becomes a fixed all-zero 15-digit string, so callers never get null.
		if (id == null) {
			id = "000000000000000";
		}
		return id;
	}

}
