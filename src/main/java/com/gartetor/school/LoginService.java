/*
 * Bound service that gives screens one place to register login listeners and to check the login
 * state. An unlogged user can be sent to the login screen for a result. An offline user is logged
 * in again in the background with the stored account through LoginHelper. A one-off listener
 * clears reLogging and removes itself when that attempt ends.
 */
package com.gartetor.school;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.ApplicationConfig;

/**
 * 登录后台服务：启动时把保存的在线登录降为离线，直到重新登录成功
 */
public class LoginService extends Service {

	public static final String ACTION = "com.gartetor.school.LoginService";

	private final LoginServiceBinder binder = new LoginServiceBinder();

	// 离线重新登录进行中，避免重复请求
	private boolean reLogging;

	@Override
	public void onCreate() {
		super.onCreate();
		// This makes LOGIN_OFFLINE the state the background relogin below acts on.
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.LOGIN_ONLINE) {
			SaveLoginInfo.setMode(this, SaveLoginInfo.LOGIN_OFFLINE);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LoginServiceBinder extends Binder {

		public void addLogoinStateListener(LoginStateListener listener) {
			LoginHelper.getInstance().addLoginStateListener(listener);
		}

		public void removeLoginStateListener(LoginStateListener listener) {
			LoginHelper.getInstance().removeLoginStateListener(listener);
		}

		/**
		 * 未登录时打开登录页(结果返回requestCode)并返回true，否则返回false
		 */
		public boolean checkNeedLogin(Activity activity, int requestCode) {
			if(SaveLoginInfo.getMode(activity) == SaveLoginInfo.UNLOGIN) {
				Intent intent = new Intent(ApplicationConfig.LoginAction);
				// Keeps the implicit login action inside this app.
				intent.setPackage(activity.getPackageName());
				activity.startActivityForResult(intent, requestCode);
				return true;
			}
			return false;
		}

		/**
		 * 离线时用保存的帐号在后台重新登录；失败且openLoginOnFail时打开登录页
		 */
		public void checkNeedLogin(Context context, final boolean openLoginOnFail) {
			final Context ctx = context.getApplicationContext();
			// Only the offline state triggers a relogin; guests, online users and calls made while
			// an attempt is running return at once.
			if(reLogging || SaveLoginInfo.getMode(ctx) != SaveLoginInfo.LOGIN_OFFLINE) {
				return;
			}
			reLogging = true;
			final LoginHelper helper = LoginHelper.getInstance();
			// Registered before login so it sees the result; it removes itself on both outcomes,
			// otherwise it would stay in LoginHelper's list and react to later logins.
			helper.addLoginStateListener(new LoginStateListener() {

				@Override
				public void loginStart(int mode) {
				}

				@Override
				public void loginFinish(int mode) {
					reLogging = false;
					helper.removeLoginStateListener(this);
				}

				@Override
				public void loginError(int mode, String msg) {
					reLogging = false;
					helper.removeLoginStateListener(this);
					if(openLoginOnFail) {
						Intent intent = new Intent(ApplicationConfig.LoginAction);
						intent.setPackage(ctx.getPackageName());
						// Needed because ctx is the application context, not a screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				}

				@Override
				public void updateUI(int ui) {
				}

				@Override
				public void onCompeleteInfoDialogDismiss(int ui) {
				}
			});
			// Reuses the stored account; ids read as -1 if no login was ever saved.
			helper.login(ctx, SaveLoginInfo.getSchoolId(ctx), SaveLoginInfo.getAreaId(ctx),
					SaveLoginInfo.getUsername(ctx), SaveLoginInfo.getPassword(ctx));
		}
	}
}
