/*
 * Maps a null string to the empty string for callers that cannot accept null.
 */
package com.taltetec.gov.cityinspect.jn.utils;

public class StringUtil {
	/**
	 * 如果字符串是null则返回默认空字符串，否则返回源字符串
	 */
	public static String neverNull(String str) {
		return str == null ? "" : str;
	}
}
