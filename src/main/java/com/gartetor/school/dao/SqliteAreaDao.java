/*
 * Reads and writes area rows in the SqliteHelper.T_AREAS table, mapping each row to an AreaInfo by
 * column name. getInstance keeps one DAO per SqliteHelper. get and exist look a row up by id, and
 * insertOrUpdate writes all ten fields, replacing the stored row when a constraint conflicts.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.dao.SqliteHelper;
import com.gartetor.school.document.AreaInfo;

public class SqliteAreaDao {

	/**
	 * Cached DAO. It is rebuilt whenever SqliteHelper.getInstance returns a different helper.
	 */
	private static SqliteAreaDao instance;

	private final SqliteHelper helper;

	private SqliteAreaDao(SqliteHelper helper) {
		this.helper = helper;
	}

	public static synchronized SqliteAreaDao getInstance(Context context) {
		SqliteHelper helper = SqliteHelper.getInstance(context);
		// Identity check: a DAO bound to an earlier helper would keep querying that helper, so a
		// new one is made when the helper changes.
		if (instance == null || instance.helper != helper) {
			instance = new SqliteAreaDao(helper);
		}
		return instance;
	}

	/**
	 * 没有该地区时返回null
	 */
	public AreaInfo get(int id) {
		// A null projection selects every column, so the getColumnIndex lookups below find all ten
		// fields.
		Cursor c = helper.getReadableDatabase().query(SqliteHelper.T_AREAS, null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Only the first matching row is mapped.
			return new AreaInfo(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("logo")),
					c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("domain")),
					c.getString(c.getColumnIndex("bookDomain")), c.getString(c.getColumnIndex("engDomain")),
					c.getString(c.getColumnIndex("jourDomain")), c.getString(c.getColumnIndex("npDomain")),
					c.getString(c.getColumnIndex("qwDomain")), c.getString(c.getColumnIndex("wapDomain")));
		} finally {
			// The cursor is closed on both the null return and the mapping path.
			c.close();
		}
	}

	public boolean exist(int id) {
		// Only the id column is fetched, because only the presence of a row matters here.
		Cursor c = helper.getReadableDatabase().query(SqliteHelper.T_AREAS, new String[] { "id" }, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void insertOrUpdate(AreaInfo area) {
		ContentValues values = new ContentValues();
		values.put("id", area.getId());
		values.put("logo", area.getLogo());
		values.put("name", area.getName());
		values.put("domain", area.getDomain());
		values.put("bookDomain", area.getBookDomain());
		values.put("engDomain", area.getEngDomain());
		values.put("jourDomain", area.getJourDomain());
		values.put("npDomain", area.getNpDomain());
		values.put("qwDomain", area.getQwDomain());
		values.put("wapDomain", area.getWapDomain());
		// With CONFLICT_REPLACE, a constraint conflict removes the old row and inserts this one
		// instead of failing, so a repeated call acts as an update.
		helper.getWritableDatabase().insertWithOnConflict(SqliteHelper.T_AREAS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
