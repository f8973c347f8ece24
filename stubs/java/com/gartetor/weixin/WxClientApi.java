/*
 * Stand-in for the WeChat client API (the app's wrapper around the WeChat SDK): registerApp only
 * records that the app registered.
 */
package com.gartetor.weixin;

import android.content.Context;

public class WxClientApi {

	private static WxClientApi instance;

	private boolean registered;

	public static synchronized WxClientApi getInstance(Context context) {
		if (instance == null) {
			instance = new WxClientApi();
		}
		return instance;
	}

	public void registerApp() {
		registered = true;
	}
}
