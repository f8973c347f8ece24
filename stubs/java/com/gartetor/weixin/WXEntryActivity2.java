/*
 * Stand-in for the WeChat SDK's callback activity: there is no WeChat client, so it just closes.
 */
package com.gartetor.weixin;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
