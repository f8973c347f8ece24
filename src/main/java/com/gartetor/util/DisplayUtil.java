/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.gartetor.util;

import android.content.Context;

public class DisplayUtil {

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 11dp at density 1.5 gives 16.5 +
		// 0.5 = 17.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
