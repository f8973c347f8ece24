/*
 * Empty screen class; its constants are the intent extra keys under which callers pass book data.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 图书详情（空界面），带所读参数的键
 */
public class BookDetailActivity extends DefaultActivity {

	public static final String D = "d";
	public static final String DX_NUMBER = "dxNumber";
	public static final String LANGUAGE = "language";
}
