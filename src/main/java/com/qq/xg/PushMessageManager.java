/*
 * A lazily created, process-wide singleton that holds a single push-click listener; setListener
 * replaces any earlier one and accepts null.
 */
package com.qq.xg;

import com.gartetor.message.push.PushMessageListener;

/**
 * 保存推送通知点击的监听
 */
public class PushMessageManager {

	private static PushMessageManager instance;
	private PushMessageListener listener;

	private PushMessageManager() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PushMessageManager getInstance() {
		if (instance == null) {
			instance = new PushMessageManager();
		}
		return instance;
	}

	public PushMessageListener getListener() {
		return listener;
	}

	public void setListener(PushMessageListener listener) {
		this.listener = listener;
	}
}
