/*
 * Handles taps on push notifications: when the push message manager has no listener yet, it first
 * initialises the push service with a new one, then lets the base receiver process the click.
 */
package com.gartetor.superlibhedongqu.receiver;

import android.content.Context;

import com.gartetor.message.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.qq.xg.PushMessageManager;
import com.qq.xg.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

public class SuperlibReceiver extends MessageReceiver{

	@Override
	public void onNotifactionClickedResult(Context pContext, XGPushClickedResult pMessage) {

		if (PushMessageManager.getInstance().getListener() == null) {

			PushProxy.getInstance().initPushService(pContext,
					new PushMessageListener());
		}

		super.onNotifactionClickedResult(pContext, pMessage);
	}
}
