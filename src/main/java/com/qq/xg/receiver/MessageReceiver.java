/*
 * Forwards a notification click, with its context and click result, to the listener currently held
 * by the PushMessageManager singleton.
 */
package com.qq.xg.receiver;

import android.content.Context;

import com.gartetor.message.push.PushMessageListener;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

/**
 * 推送通知被点击时交给 PushMessageManager 的监听
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		PushMessageListener listener = PushMessageManager.getInstance().getListener();
		// With no listener set or a null result, the click is dropped.
		if (listener != null && message != null) {
			listener.onNotifactionClicked(context, message);
		}
	}
}
