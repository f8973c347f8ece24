/*
 * Opens the message center when a push notification is clicked; every click leads to the same
 * screen, whatever the message holds.
 */
package com.gartetor.message.push;

import android.content.Context;
import android.content.Intent;

import com.gartetor.messagecenter.MessageCenterActivity;
import com.tencent.android.tpush.XGPushClickedResult;

/**
 * 点击推送通知时打开消息中心
 */
public class PushMessageListener {

	public PushMessageListener() {
	}

	public void onNotifactionClicked(Context context, XGPushClickedResult message) {
		Intent intent = new Intent(context, MessageCenterActivity.class);
		// 可能从广播里启动，没有界面栈
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
