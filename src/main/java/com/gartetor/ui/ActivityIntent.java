/*
 * Pairs an Intent with two animation resource ids. All three are fixed in the constructor and only
 * read back through getters.
 */
package com.gartetor.ui;

import android.content.Intent;

/**
 * 要启动的界面和它的进出动画
 */
public class ActivityIntent {

	private Intent intent;
	private int enterAnim;
	private int exitAnim;

	public ActivityIntent(Intent intent, int enterAnim, int exitAnim) {
		this.intent = intent;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}
}
