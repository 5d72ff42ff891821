/*
 * Names the database file, the single collection table and its columns, and builds from them the
 * SQL that CollectionBLL runs, so renaming a column here changes every query below at once.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.db;

/**
 * DB常量
 */
public class DBConstants {

	public static final String DB_NAME = "cityinspect.db";

	public static final String TABLE_COLLECTION = "collection";

	/**
	 * Declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert that leaves it
	 * out gets it assigned.
	 */
	public static final String COLLECTION_DBID = "_id";
	public static final String COLLECTION_USERID = "userId";
	public static final String COLLECTION_ITEMURL = "itemUrl";
	public static final String COLLECTION_ITEM = "item";
	public static final String COLLECTION_TYPE = "type";

	public static final String SQL_CREATE = "CREATE TABLE " + TABLE_COLLECTION + " (" +
			COLLECTION_DBID + " INTEGER NOT NULL PRIMARY KEY," +
			COLLECTION_USERID + " VARCHAR," +
			COLLECTION_ITEMURL + " VARCHAR," +
			COLLECTION_ITEM + " VARCHAR," +
			COLLECTION_TYPE + " INTEGER)";
	
	public static final String SQL_SELECT_BY_USERID = "SELECT * FROM " + TABLE_COLLECTION + " WHERE " + COLLECTION_USERID + "=? ORDER BY " + COLLECTION_DBID + " DESC";
	public static final String SQL_SELECT_BY_ITEMID_USERID = "SELECT * FROM " + TABLE_COLLECTION + " WHERE " + COLLECTION_ITEMURL + "=? AND " + COLLECTION_USERID + "=?";
	/**
	 * Only a WHERE clause, meant for SQLiteDatabase.delete, with the url bound first and the user
	 * second.
	 */
	public static final String SQL_DELETE_BY_ITEMID_USERID = COLLECTION_ITEMURL + "=? AND " + COLLECTION_USERID + "=?";
}
