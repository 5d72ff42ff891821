package com.taltetec.gov.cityinspect.jn.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class SoftKeyboardUtils {

	/**
	 * 隐藏系统软键盘
	 * 
	 * @param token the window token of the view that has the keyboard
	 */
	public static void hideSystemKeyBoard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && token != null) {
			// HIDE_NOT_ALWAYS leaves open a keyboard the user forced open; a null token does
			// nothing.
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
