/*
 * Shows short toasts from either text or a string resource. The resource form resolves the text
 * through the context and then delegates.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.superlibhedongqu.R;

public class ToastManager {

	public static void showTextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextToast(Context context, int resId) {
		showTextToast(context, context.getString(resId));
	}

	/**
	 * Shows the no_networks string as a short toast.
	 */
	public static void showNoNetWorkMessage(Context context) {
		showTextToast(context, R.string.no_networks);
	}
}
