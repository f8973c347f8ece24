package com.gartetor.myinterface;

/**
 * Fragment 处理返回键：返回 true 表示已经处理
 */
public interface OnBackPressedInterface {
	/**
	 * Return false to leave the back press unhandled.
	 */
	boolean onBackPressed();
}
