/*
 * Keeps one process-wide DBHelper behind a lazily created singleton, and callers get their
 * connections through getWritableDB and getReadableDB.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类
 *
 */
public class DBManager {
	
	public static final String TAG = DBManager.class.getSimpleName();
	
	public static final int DB_VERSION = 1;
	
	private static DBManager manager = null;
	
	private DBHelper helper;
	private List<DBPlugin> mPlugins = new ArrayList<DBPlugin>();
	
	private DBManager(Context context) {
		// 插件集合
		creatPlugin();
		// The plugin list is filled first because DBHelper keeps this same list and reads it on
		// create and upgrade.
		helper = new DBHelper(context, DB_VERSION, mPlugins);
	}
	
	/**
	 * Double-checked locking creates the instance once, so the context from the first call is the
	 * one kept and later contexts are ignored.
	 */
	public static DBManager getInstance(Context context) {
		if (manager == null) {
			synchronized (DBManager.class) {
				if (manager == null) {
					manager = new DBManager(context);
				}
			}
		}
		
		return manager;
	}
	
	/**
	 * 版本更新时,执行的插件.
	 */
	private void creatPlugin(){
		// 如增加新的字段等,可继承DBPlugin,并在构造函数中传递版本号
	}
	
	public SQLiteDatabase getWritableDB() {
		return helper.getWritableDatabase();
	}
	
	public SQLiteDatabase getReadableDB() {
		return helper.getReadableDatabase();
	}

}
