package com.taltetec.eframe;

/**
 * 框架版本
 * 
 * 
 */

public class Version {

	/**
	 * Returned as is by getVersion; the class has no instances.
	 */
	private static final String VERSION = "v2.0";

	private Version() {
	}

	/**
	 * 获取框架版本.
	 * 
	 * @return the version
	 */
	public static String getVersion() {
		return VERSION;
	}
}
