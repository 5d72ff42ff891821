/*
 * Base for a schema step that DBHelper runs on create, and on upgrade when the stored version is
 * below curVersion.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Plugin插件
 *
 */
public abstract class DBPlugin {
	
	int curVersion;
	
	public DBPlugin(int curVersion){
		this.curVersion = curVersion;
	}
	
	/**
	 * 版本更新时,执行的动作.
	 * 如:添加新的字段等.
	 */
	abstract boolean pluginExcute(SQLiteDatabase db);

}
