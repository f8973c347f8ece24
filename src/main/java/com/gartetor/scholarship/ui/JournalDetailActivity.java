/*
 * Empty screen class; its constants are the intent extra keys under which callers pass journal
 * data.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 期刊详情（空界面），带所读参数的键
 */
public class JournalDetailActivity extends DefaultActivity {

	public static final String D = "d";
	public static final String DX_NUMBER = "dxNumber";
	public static final String KEY_FROM_WHERE = "fromWhere";
}
