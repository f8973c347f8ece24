/*
 * Owns the app's one SQLite file and creates its three tables the first time it is opened.
 * getInstance keeps one helper per application context, so all callers share one underlying
 * database. The version is 1 and onUpgrade does no work.
 */
package com.gartetor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库：学校、地区、订阅三张表
 */
public class SqliteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "superlib.db";
	/**
	 * Raising this calls onUpgrade on existing installs; without code there, existing databases
	 * keep the old schema.
	 */
	private static final int DB_VERSION = 1;

	public static final String T_SCHOOLS = "schools";
	public static final String T_AREAS = "areas";
	public static final String T_COLLECTIONS = "collections";

	private static SqliteHelper instance;

	/**
	 * Always the application context; getInstance compares it to decide whether to rebuild.
	 */
	private final Context context;

	private SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	// 按Application保存一个实例(换了Application就重建)
	public static synchronized SqliteHelper getInstance(Context context) {
		// Using the application context keeps the helper from holding on to an activity.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new SqliteHelper(app);
		}
		return instance;
	}

	/**
	 * Runs only when the file does not exist yet. collections has no INTEGER PRIMARY KEY, so its
	 * implicit rowid is the tiebreak the DAO sorts on. Its UNIQUE key is what CONFLICT_REPLACE
	 * matches.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id INTEGER PRIMARY KEY aliases the rowid in schools, and in areas too.
		db.execSQL("CREATE TABLE " + T_SCHOOLS + " (id INTEGER PRIMARY KEY, name TEXT, logoUrl TEXT,"
				+ " opacUrl TEXT, url TEXT, areaId INTEGER, cityId INTEGER, s1 TEXT, s2 TEXT, s3 TEXT,"
				+ " s4 TEXT, i1 INTEGER)");
		db.execSQL("CREATE TABLE " + T_AREAS + " (id INTEGER PRIMARY KEY, logo TEXT, name TEXT, domain TEXT,"
				+ " bookDomain TEXT, engDomain TEXT, jourDomain TEXT, npDomain TEXT, qwDomain TEXT,"
				+ " wapDomain TEXT)");
		// 一个学校的一个用户的一条订阅只有一行
		db.execSQL("CREATE TABLE " + T_COLLECTIONS + " (uuid TEXT NOT NULL, schoolId INTEGER NOT NULL,"
				+ " username TEXT NOT NULL, channel TEXT, cataId TEXT, cataName TEXT, imgUrl TEXT, url TEXT,"
				+ " resourceType INTEGER, sorder INTEGER, available INTEGER, focus INTEGER, msg TEXT,"
				+ " needLogin INTEGER, useClientTool INTEGER, orderIndex INTEGER,"
				+ " UNIQUE (uuid, schoolId, username))");
	}

	/**
	 * Only reached when DB_VERSION is greater than the version stored in the file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第一版
	}
}
