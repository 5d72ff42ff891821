/*
 * Abstract holder for app update information: version code and name, log lines, file name, time
 * and download URL. Setters write the protected fields directly, while every getter is abstract,
 * so a subclass decides how the stored values are returned.
 */
package com.taltetec.eframe.bean;

/** 版本更新基础信息 */
public abstract class BaseAppUdataBean {

	protected int updateVersionCode;
	protected String updateVersionName;
	protected String[] updateLog;
	protected String updateFileName;
	protected String udateTime;
	protected String updateUrl;

	public abstract int getUpdateVersionCode();

	public abstract String getUpdateVersionName();

	public abstract String[] getUpdateLog();

	public abstract String getUpdateUrl();

	public abstract String getUpdateTime();

	public abstract String getUpdateFileName();

	public void setUpdateVersionCode(int updateVersionCode) {
		this.updateVersionCode = updateVersionCode;
	}

	public void setUpdateVersionName(String updateVersionName) {
		this.updateVersionName = updateVersionName;
	}

	/**
	 * Stores the given array itself, so later changes the caller makes to it show through.
	 */
	public void setUpdateLog(String[] updateLog) {
		this.updateLog = updateLog;
	}

	public void setUpdateFileName(String updateFileName) {
		this.updateFileName = updateFileName;
	}

	public void setUdateTime(String udateTime) {
		this.udateTime = udateTime;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
