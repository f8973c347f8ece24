/*
 * App-wide flags and intent actions; SelectSchoolAction is the same string as LoginAction.
 */
package com.gartetor;

public class ApplicationConfig {

	public static boolean isUpdateVersion = true;

	/** 登录界面（LoginTianJin）的action */
	public static final String LoginAction = "com.gartetor.superlibhedongqu.action.LOGIN";

	/** 本应用学校固定，选学校也进入登录界面 */
	public static final String SelectSchoolAction = LoginAction;
}
