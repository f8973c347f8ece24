/*
 * Stand-in for the analytics SDK wrapper: each event is only written to the log.
 */
package com.gartetor.util;

import android.content.Context;

public class StatWrapper {

	private static final String TAG = "StatWrapper";

	public static void onOpenApp(Context context, String uuid) {
		L.i(TAG, "onOpenApp " + uuid);
	}

	public static void onUseSubscribe(Context context) {
		L.i(TAG, "onUseSubscribe");
	}

	public static void onScanBarcode(Context context) {
		L.i(TAG, "onScanBarcode");
	}

	public static void onScanBarcodeManual(Context context) {
		L.i(TAG, "onScanBarcodeManual");
	}

	public static void onOpenBindAccount(Context context) {
		L.i(TAG, "onOpenBindAccount");
	}

	public static void onOpenBorrowInfo(Context context) {
		L.i(TAG, "onOpenBorrowInfo");
	}

	public static void onOpenRssFavorite(Context context) {
		L.i(TAG, "onOpenRssFavorite");
	}

	public static void onOpenScanHistory(Context context) {
		L.i(TAG, "onOpenScanHistory");
	}
}
