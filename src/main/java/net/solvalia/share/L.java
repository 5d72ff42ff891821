package net.solvalia.share;

import android.util.Log;

/**
 * 分享组件的日志工具, over android.util.Log. Debug lines are written only while isDebug is on
 * (ShareAgent/PlatformAccountAgent.setDebug); warnings and errors always. A null message is
 * logged as "null" (Log itself rejects it).
 */
public class L {

	/**
	 * One switch shared by every tag and caller; changing it affects logging across the whole
	 * process.
	 */
	public static boolean isDebug = false;

	private L() {
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
