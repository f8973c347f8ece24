/*
 * Entry point to XG push: initPushService stores the click listener and registers the device
 * without an account, and addClient registers it again under the logged-in username.
 */
package com.gartetor.push;

import android.app.Activity;
import android.content.Context;

import com.gartetor.message.push.PushMessageListener;
import com.gartetor.school.SaveLoginInfo;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushManager;

/**
 * 推送服务的入口
 */
public class PushProxy {

	private static PushProxy instance;

	private PushProxy() {
	}

	/**
	 * Lazy singleton; synchronized so concurrent callers get one instance.
	 */
	public static synchronized PushProxy getInstance() {
		if (instance == null) {
			instance = new PushProxy();
		}
		return instance;
	}

	/**
	 * 设置点击监听并注册设备（不绑定帐号）
	 */
	public void initPushService(Context context, PushMessageListener listener) {
		PushMessageManager.getInstance().setListener(listener);
		XGPushManager.registerPush(context, null);
	}

	/**
	 * 登录后用当前用户名注册
	 */
	public void addClient(Activity activity) {
		// A guest is registered under "guest", since getUsername never returns null.
		XGPushManager.registerPush(activity, SaveLoginInfo.getUsername(activity));
	}
}
