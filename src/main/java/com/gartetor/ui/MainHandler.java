/*
 * Activity helper that forwards a CaptureIsbn extra from the launching intent to
 * CaptureISBNLoading. Its onActivityResult handles no request code.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 主界面的辅助处理：外部传入的 ISBN（goethe://ISBN）
 */
public class MainHandler {

	private Activity activity;

	public MainHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 启动主界面的 intent 带有 CaptureIsbn 时打开图书查询
	 */
	public void getIntentData() {
		// Only null is rejected; an empty string is still forwarded.
		String isbn = activity.getIntent().getStringExtra("CaptureIsbn");
		if (isbn != null) {
			Intent intent = new Intent(activity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			activity.startActivity(intent);
		}
	}

	/**
	 * 返回是否已处理该结果；订阅页的 991/992/993 都不在这里处理
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false: no result is treated as handled here.
		return false;
	}
}
