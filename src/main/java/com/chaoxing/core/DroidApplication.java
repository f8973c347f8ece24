/*
 * Application base that remembers, without duplicates, the action strings of services started by
 * the app.
 */
package com.chaoxing.core;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class DroidApplication extends Application {

	/** 程序启动过的服务的 action，退出时逐个停止 */
	protected List<String> serviceActions = new ArrayList<String>();

	/**
	 * A null action is ignored, and the contains check keeps the list free of duplicates.
	 */
	public void addService(String action) {
		if (action != null && !serviceActions.contains(action)) {
			serviceActions.add(action);
		}
	}
}
