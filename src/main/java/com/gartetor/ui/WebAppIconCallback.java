/*
 * Receives the icon bitmap once it has loaded.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;

/**
 * WebAppIcon 图标加载完成的回调
 */
public interface WebAppIconCallback {
	void afterLoadIcon(Bitmap bitmap);
}
