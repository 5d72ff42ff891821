/*
 * Stores and reads a user's collected items in the collection table, keyed by item url and user
 * id, and gets each connection from the shared DBManager. Rows become CollectionBean objects
 * through cursorToBean, and insert reads the new row back to learn its generated id.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.db.operate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.CollectionBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.db.DBConstants;
import com.taltetec.gov.cityinspect.jn.main.usercenter.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏业务处理类
 */
public class CollectionBLL {
	private static final String TAG = CollectionBLL.class.getName();

	private DBManager manager;

	public CollectionBLL(Context context) {
		manager = DBManager.getInstance(context);
	}

	/**
	 * Returns false for a null bean or a failed insert; on success it also writes the generated
	 * row id back into the given bean.
	 */
	public boolean insert(CollectionBean bean) {
		boolean success = false;

		if (bean == null) {
			LOG.e(TAG, "CollectionBean should not be NULL");
			return success;
		}

		SQLiteDatabase db = manager.getWritableDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBConstants.COLLECTION_ITEMURL, bean.getItemUrl());
			cv.put(DBConstants.COLLECTION_USERID, bean.getUserId());
			cv.put(DBConstants.COLLECTION_ITEM, bean.getItem());
			cv.put(DBConstants.COLLECTION_TYPE, bean.getType());
			long result = db.insert(DBConstants.TABLE_COLLECTION, null, cv);
			// SQLiteDatabase.insert returns -1 on failure and row ids start at 1, so a positive
			// result means the row was written.
			if (result > 0) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (success) {
			// The table has no uniqueness rule on url and user, so when several rows match, the id
			// copied back is that of the first row the query returns.
			CollectionBean resultBean = selectByItemId(bean.getItemUrl(), bean.getUserId());
			if (resultBean != null) {
				bean.setDbId(resultBean.getDbId());
			}
		}

		LOG.i(TAG, "insert success :" + success);

		return success;
	}

	/**
	 * Returns null for a null user; otherwise returns a list, empty when nothing matches or the
	 * query throws, with the highest row id first.
	 */
	public List<CollectionBean> selectByUserId(String userId) {
		List<CollectionBean> beans = null;

		if (userId == null) {
			LOG.e(TAG, "userId should not be NULL");
			return beans;
		}

		beans = new ArrayList<CollectionBean>();
		SQLiteDatabase db = manager.getReadableDB();
		try {
			Cursor cursor = db.rawQuery(DBConstants.SQL_SELECT_BY_USERID,
					new String[] { userId });
			while (cursor.moveToNext()) {
				CollectionBean bean = cursorToBean(cursor);
				beans.add(bean);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LOG.i(TAG, "select list :" + beans.toString());

		return beans;
	}

	/**
	 * Returns the first row that matches both the url and the user, or null when either argument
	 * is null or no row matches.
	 */
	public CollectionBean selectByItemId(String itemId, String userId) {
		CollectionBean bean = null;

		if (itemId == null || userId == null) {
			LOG.e(TAG, "itemUrl and userId should not be NULL");
			return bean;
		}

		SQLiteDatabase db = manager.getReadableDB();
		try {
			Cursor cursor = db.rawQuery(DBConstants.SQL_SELECT_BY_ITEMID_USERID,
					new String[] { itemId, userId });
			if (cursor.moveToNext()) {
				bean = cursorToBean(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LOG.i(TAG, "select bean :" + (bean == null ? "NULL" : bean.toString()));

		return bean;
	}

	/**
	 * Reports true when at least one row was removed; every row that matches the pair is deleted,
	 * so duplicates go together.
	 */
	public boolean deleteItem(String itemId, String userId) {
		boolean success = false;

		if (itemId == null || userId == null) {
			LOG.e(TAG, "itemUrl and userId should not be NULL");
			return success;
		}

		SQLiteDatabase db = manager.getWritableDB();
		int count = db.delete(DBConstants.TABLE_COLLECTION,
				DBConstants.SQL_DELETE_BY_ITEMID_USERID,
				new String[] { itemId, userId });

		LOG.i(TAG, "delete count :" + count);

		if (count > 0) {
			success = true;
		}

		return success;
	}

	/**
	 * Columns are looked up by name, so the mapping does not depend on the column order that
	 * SELECT * returns.
	 */
	private CollectionBean cursorToBean(Cursor cursor) {
		CollectionBean bean = new CollectionBean();
		bean.setDbId(cursor.getInt(cursor.getColumnIndex(DBConstants.COLLECTION_DBID)));
		bean.setUserId(cursor.getString(cursor.getColumnIndex(DBConstants.COLLECTION_USERID)));
		bean.setItemUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLLECTION_ITEMURL)));
		bean.setItem(cursor.getString(cursor.getColumnIndex(DBConstants.COLLECTION_ITEM)));
		bean.setType(cursor.getInt(cursor.getColumnIndex(DBConstants.COLLECTION_TYPE)));

		return bean;
	}

}
