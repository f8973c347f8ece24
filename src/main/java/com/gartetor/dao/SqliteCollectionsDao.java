/*
 * Data access for the collections table, where each row is one subscription of one user at one
 * school. One instance is cached and rebuilt whenever SqliteHelper hands out a different helper.
 * Reads map every column into RssCollectionsInfo, sorted by orderIndex. Writes either
 * insert-or-replace whole rows, delete by the three-part key, rewrite orderIndex from list
 * positions in one transaction, or move all of a username's rows to another school.
 */
package com.gartetor.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssCollectionsInfo;

/**
 * 本地订阅，键为(uuid, schoolId, username)
 */
public class SqliteCollectionsDao {

	/**
	 * Used by delete and updateOrder; the bind arguments must come in the order uuid, schoolId,
	 * username.
	 */
	private static final String KEY = "uuid = ? AND schoolId = ? AND username = ?";

	/**
	 * Read and replaced only inside the synchronized getInstance.
	 */
	private static SqliteCollectionsDao instance;

	private final SqliteHelper helper;

	private SqliteCollectionsDao(SqliteHelper helper) {
		this.helper = helper;
	}

	public static synchronized SqliteCollectionsDao getInstance(Context context) {
		SqliteHelper helper = SqliteHelper.getInstance(context);
		// Comparing the helpers makes sure the cached DAO is never left holding a helper that
		// SqliteHelper has replaced.
		if (instance == null || instance.helper != helper) {
			instance = new SqliteCollectionsDao(helper);
		}
		return instance;
	}

	/**
	 * 某学校某用户的全部订阅，按顺序
	 */
	public List<RssCollectionsInfo> getCollections(int schoolId, String username) {
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		// username must not be null, because SQLite bind arguments cannot be null; rows with equal
		// orderIndex fall back to rowid, which is insertion order.
		Cursor c = helper.getReadableDatabase().query(SqliteHelper.T_COLLECTIONS, null,
				"schoolId = ? AND username = ?", new String[] { String.valueOf(schoolId), username }, null, null,
				"orderIndex, rowid");
		// The cursor is closed in finally even if mapping a row throws.
		try {
			while (c.moveToNext()) {
				RssCollectionsInfo info = new RssCollectionsInfo();
				// Columns are looked up by name, so their order in the table does not matter.
				info.setUuid(c.getString(c.getColumnIndex("uuid")));
				info.setSchoolId(c.getInt(c.getColumnIndex("schoolId")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				info.setChannel(c.getString(c.getColumnIndex("channel")));
				info.setCataId(c.getString(c.getColumnIndex("cataId")));
				info.setCataName(c.getString(c.getColumnIndex("cataName")));
				info.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
				info.setUrl(c.getString(c.getColumnIndex("url")));
				info.setResourceType(c.getInt(c.getColumnIndex("resourceType")));
				info.setSorder(c.getInt(c.getColumnIndex("sorder")));
				// A NULL integer column reads as 0 through getInt.
				info.setAvailable(c.getInt(c.getColumnIndex("available")));
				info.setFocus(c.getInt(c.getColumnIndex("focus")));
				info.setMsg(c.getString(c.getColumnIndex("msg")));
				info.setNeedLogin(c.getInt(c.getColumnIndex("needLogin")));
				info.setUseClientTool(c.getInt(c.getColumnIndex("useClientTool")));
				info.setOrder(c.getInt(c.getColumnIndex("orderIndex")));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 有则替换，无则插入；顺序取c.getOrder()
	 */
	public void insertOrUpdate(RssCollectionsInfo c) {
		ContentValues values = new ContentValues();
		values.put("uuid", c.getUuid());
		values.put("schoolId", c.getSchoolId());
		values.put("username", c.getUsername());
		values.put("channel", c.getChannel());
		values.put("cataId", c.getCataId());
		values.put("cataName", c.getCataName());
		values.put("imgUrl", c.getImgUrl());
		values.put("url", c.getUrl());
		values.put("resourceType", c.getResourceType());
		values.put("sorder", c.getSorder());
		values.put("available", c.getAvailable());
		values.put("focus", c.getFocus());
		values.put("msg", c.getMsg());
		values.put("needLogin", c.getNeedLogin());
		values.put("useClientTool", c.getUseClientTool());
		values.put("orderIndex", c.getOrder());
		// On a clash of (uuid, schoolId, username), the old row is deleted and the new one
		// inserted, so every column comes from c and the row gets a new rowid.
		helper.getWritableDatabase().insertWithOnConflict(SqliteHelper.T_COLLECTIONS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(String uuid, int schoolId, String username) {
		// No matching row is not an error; the number of deleted rows is ignored.
		helper.getWritableDatabase().delete(SqliteHelper.T_COLLECTIONS, KEY,
				new String[] { uuid, String.valueOf(schoolId), username });
	}

	/**
	 * 顺序即在列表中的位置
	 */
	public void updateOrder(List<String> uuids, int schoolId, String username) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The transaction makes the reorder all-or-nothing and avoids one commit per row.
		db.beginTransaction();
		try {
			for (int i = 0; i < uuids.size(); i++) {
				ContentValues values = new ContentValues();
				// For ["b", "a"], b gets 0 and a gets 1; uuids with no row update nothing, and
				// rows missing from the list keep their old orderIndex.
				values.put("orderIndex", i);
				db.update(SqliteHelper.T_COLLECTIONS, values, KEY,
						new String[] { uuids.get(i), String.valueOf(schoolId), username });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 把该用户的订阅都移到schoolId下；那里已有的同一订阅被移来的替换
	 */
	public void updateSchoolIdByUsername(String username, int schoolId) {
		ContentValues values = new ContentValues();
		values.put("schoolId", schoolId);
		// Applies to the user's rows at every school; if uuid X exists at schools 1 and 2, moving
		// to 2 leaves a single X row that came from school 1.
		helper.getWritableDatabase().updateWithOnConflict(SqliteHelper.T_COLLECTIONS, values, "username = ?",
				new String[] { username }, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
