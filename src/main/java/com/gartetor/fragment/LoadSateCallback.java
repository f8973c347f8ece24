package com.gartetor.fragment;

import android.support.v4.app.FragmentManager;

/**
 * 加载结果通知加载状态界面
 */
public interface LoadSateCallback {

	/** 加载失败：显示 msg，点击重试 */
	void loadFailed(String msg, int type);

	/** 加载成功：隐藏 */
	void loadSuccess(FragmentManager fm);
}
