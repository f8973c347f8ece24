/*
 * Thin Log.i wrappers, using either a fixed tag or the caller's tag.
 */
package com.gartetor.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "superlibhedongqu";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
