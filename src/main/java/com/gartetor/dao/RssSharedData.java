/*
 * Static accessors for a private preferences file that holds a subscription version counter and a
 * flag about cover files. The counter starts at 0. Each update call reads it and writes back the
 * value plus one, so anything holding an older value can tell that the list changed.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 订阅相关的共享数据
 */
public class RssSharedData {

	private static final String PREFS = "rss_shared_data";
	private static final String KEY_VERSION = "subscriptionVersionCode";
	private static final String KEY_COVERS_MOVED = "siteCoversMoveToNewFolder";

	/**
	 * Every accessor opens the same private file by name.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 本地订阅的版本号，同步改变了本地列表时加一，界面据此判断是否重新加载
	 */
	public static long getSubscriptionVersionCode(Context context) {
		return prefs(context).getLong(KEY_VERSION, 0);
	}

	public static void updateSubscriptionVersionCode(Context context) {
		SharedPreferences sp = prefs(context);
		// For example, 0 becomes 1, and the next call makes it 2; commit writes synchronously and
		// blocks the caller.
		sp.edit().putLong(KEY_VERSION, sp.getLong(KEY_VERSION, 0) + 1).commit();
	}

	/**
	 * 旧封面是否已移到新目录，未设置时为false
	 */
	public static boolean isSiteCoversMoveToNewFolder(Context context) {
		// Only read here; the stored value defaults to false.
		return prefs(context).getBoolean(KEY_COVERS_MOVED, false);
	}
}
