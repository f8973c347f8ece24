/*
 * Single source of the theme color resource id.
 */
package com.gartetor.document;

import com.gartetor.superlibhedongqu.R;

/**
 * 界面主题色
 */
public class MyStyle {

	public static int getColorResId() {
		return R.color.green_1fbba6;
	}
}
