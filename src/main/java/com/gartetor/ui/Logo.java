/*
 * Splash screen. It shows the logo layout, runs the subclass's updateSchools, then after DELAY
 * starts the subclass's main intent and finishes itself. Nothing opens if the splash is already
 * finishing when the delay ends.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.superlibhedongqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动画面：显示 logo，更新学校信息，稍后打开主界面
 */
public abstract class Logo extends DefaultActivity {

	/**
	 * Milliseconds the splash waits before opening the main screen: 1.5 s.
	 */
	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		updateSchools();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 用户已经退出启动画面时不再打开主界面
				if (isFinishing()) {
					return;
				}
				List<Intent> intents = new ArrayList<Intent>();
				intents.add(getMainIntent());
				// Starts each intent in list order and then closes the splash.
				startActivities(intents);
			}
		}, DELAY);
	}

	protected abstract void updateSchools();

	protected abstract Intent getMainIntent();

	/**
	 * 依次打开各个界面，然后关闭启动画面
	 */
	public void startActivities(List<Intent> intents) {
		// A null list still reaches finish(), so the splash always closes.
		if (intents != null) {
			for (Intent intent : intents) {
				startActivity(intent);
			}
		}
		finish();
	}
}
