/*
 * Creates the collection table on first open and runs migration plugins: all of them on creation,
 * and on upgrade those whose version is above the stored one.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * SQLiteOpenHelper子类
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	private List<DBPlugin> mPlugins;
	
	public DBHelper(Context context,int version,List<DBPlugin> plugins) {
		super(context, DBConstants.DB_NAME,null, version);
		mPlugins = plugins;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConstants.SQL_CREATE);
		if(mPlugins != null){
			for (DBPlugin plugin : mPlugins) {
				plugin.pluginExcute(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(mPlugins != null){
			for (DBPlugin plugin : mPlugins) {
				// For example, an upgrade from version 1 runs a plugin built with 2 but skips one
				// built with 1; plugins run in list order.
				if(oldVersion < plugin.curVersion){
					plugin.pluginExcute(db);
				}
			}
		}
	}
	
}
