/*
 * Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: turns the SDK's notification-click
 * broadcast into onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_CLICK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_CLICK.equals(intent.getAction())) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("customContent")));
		}
	}

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
