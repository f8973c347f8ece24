/*
 * Callbacks LoginHelper delivers from onPostExecute for login progress and collection changes;
 * LoginHelper always passes 0 to updateUI.
 */
package com.gartetor.school;

/**
 * 登录状态监听，第一个参数为登录模式(SaveLoginInfo.UNLOGIN / LOGIN_ONLINE / LOGIN_OFFLINE)
 */
public interface LoginStateListener {

	void loginStart(int mode);

	void loginFinish(int mode);

	void loginError(int mode, String msg);

	/** 本地收藏有变化，界面需要刷新 */
	void updateUI(int ui);

	void onCompeleteInfoDialogDismiss(int ui);
}
