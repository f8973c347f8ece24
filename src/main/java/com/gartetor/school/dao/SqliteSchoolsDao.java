/*
 * Reads and writes school rows in the SqliteHelper.T_SCHOOLS table, mapping each row to a
 * SchoolInfo through its twelve named columns, including the spare s1 to s4 and i1. getInstance
 * keeps one DAO per SqliteHelper. get and exist look a row up by id, and insertOrUpdate writes
 * every field, replacing the stored row on a constraint conflict.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.dao.SqliteHelper;
import com.gartetor.school.document.SchoolInfo;

public class SqliteSchoolsDao {

	/**
	 * Cached DAO, rebuilt when SqliteHelper.getInstance returns a different helper.
	 */
	private static SqliteSchoolsDao instance;

	private final SqliteHelper helper;

	private SqliteSchoolsDao(SqliteHelper helper) {
		this.helper = helper;
	}

	public static synchronized SqliteSchoolsDao getInstance(Context context) {
		SqliteHelper helper = SqliteHelper.getInstance(context);
		// Reference comparison: a DAO still tied to an older helper would read the wrong database
		// object, so it is replaced.
		if (instance == null || instance.helper != helper) {
			instance = new SqliteSchoolsDao(helper);
		}
		return instance;
	}

	/**
	 * 没有该学校时返回null
	 */
	public SchoolInfo get(int id) {
		// Every column is selected; the mapping below needs all twelve.
		Cursor c = helper.getReadableDatabase().query(SqliteHelper.T_SCHOOLS, null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The columns are passed in SchoolInfo's constructor order. areaId, cityId and i1 are
			// read as ints and the rest as strings.
			return new SchoolInfo(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("logoUrl")), c.getString(c.getColumnIndex("opacUrl")),
					c.getString(c.getColumnIndex("url")), c.getInt(c.getColumnIndex("areaId")),
					c.getInt(c.getColumnIndex("cityId")), c.getString(c.getColumnIndex("s1")),
					c.getString(c.getColumnIndex("s2")), c.getString(c.getColumnIndex("s3")),
					c.getString(c.getColumnIndex("s4")), c.getInt(c.getColumnIndex("i1")));
		} finally {
			// The finally block closes the cursor whether a school is found or null is returned.
			c.close();
		}
	}

	public boolean exist(int id) {
		// An id-only projection, because the caller only learns whether a row exists.
		Cursor c = helper.getReadableDatabase().query(SqliteHelper.T_SCHOOLS, new String[] { "id" }, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void insertOrUpdate(SchoolInfo school) {
		ContentValues values = new ContentValues();
		values.put("id", school.getId());
		values.put("name", school.getName());
		values.put("logoUrl", school.getLogoUrl());
		values.put("opacUrl", school.getOpacUrl());
		values.put("url", school.getUrl());
		values.put("areaId", school.getAreaId());
		values.put("cityId", school.getCityId());
		values.put("s1", school.getS1());
		values.put("s2", school.getS2());
		values.put("s3", school.getS3());
		values.put("s4", school.getS4());
		values.put("i1", school.getI1());
		// CONFLICT_REPLACE turns a clash on an existing key into a replacement, so saving the same
		// school twice leaves the newer values.
		helper.getWritableDatabase().insertWithOnConflict(SqliteHelper.T_SCHOOLS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
