/*
 * Application that tracks every live activity through lifecycle callbacks registered in onCreate,
 * and provides exit to shut the app down. exit first stops each service whose action was recorded
 * with addService, limited to this app's package. It then finishes every tracked activity that is
 * not already finishing.
 */
package com.gartetor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.core.DroidApplication;

import java.util.ArrayList;
import java.util.List;

public class BaseRoboApplication extends DroidApplication {

	/** 当前没有销毁的界面 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Callbacks only cover activities created after registration, so this has to happen in
	 * onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 退出程序：停止加入过的服务，关闭所有界面
	 */
	public void exit() {
		for (String action : serviceActions) {
			Intent intent = new Intent(action);
			// Limits the stop request to services in this app's package.
			intent.setPackage(getPackageName());
			stopService(intent);
		}
		// finish 可能同步回调 onActivityDestroyed，先复制一份
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Skips activities that are already finishing, so finish is not called on them a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
