/*
 * Stand-in for the Tencent XG push SDK's XGPushManager: registering only records the account.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private static String registeredAccount;

	public static void registerPush(Context context, String account) {
		registeredAccount = account;
	}
}
