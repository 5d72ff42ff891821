/*
 * Carries the update data returned by the version request: versionCode is compared numerically
 * with the installed app, while the force flag is stored as text and read through isForce.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.bean;

/**
 * 版本升级信息
 */
public class VersionInfo {

	private int versionCode = 0;
	private String versionName = "";
	private String apkUrl = "";
	private String appRemark = "";
	private String appSize = "";
	private String publishTime = "";
	/**
	 * Starts empty, and isForce reads an empty value as not forced.
	 */
	private String isForce = "";

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getAppRemark() {
		return appRemark;
	}

	public void setAppRemark(String appRemark) {
		this.appRemark = appRemark;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
	
	/**
	 * Returns true only when the text equals "true" ignoring case, as Boolean.valueOf decides;
	 * "TRUE" gives true, while "1", "yes", "" or null all give false.
	 */
	public boolean isForce() {
		boolean isForceBoolean = false;
		try {
			isForceBoolean = Boolean.valueOf(getIsForce());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isForceBoolean;
	}
}
