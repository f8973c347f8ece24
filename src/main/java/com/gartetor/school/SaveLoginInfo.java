/*
 * Static accessors over one private SharedPreferences file that holds the login mode, account,
 * school and area ids, and avatar URLs. It also derives local avatar paths from the username.
 * Every write uses commit, so the values are on disk before the call returns. Reads fall back to
 * defaults when a key was never written: UNLOGIN for the mode, "" for strings, -1 for ids.
 */
package com.gartetor.school;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.resource.ResourcePathGenerator;

/**
 * 保存的登录信息(密码留作离线后重新登录)
 */
public class SaveLoginInfo {

	/**
	 * Stored as ints; UNLOGIN is 0 and is also the default when nothing is saved.
	 */
	public static final int UNLOGIN = 0;
	public static final int LOGIN_ONLINE = 1;
	public static final int LOGIN_OFFLINE = 2;

	/** 未登录时的用户名 */
	public static final String GUEST = "guest";

	private static final String PREFS = "login_info";
	private static final String KEY_MODE = "mode";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_NAME = "name";
	private static final String KEY_SCHOOL_ID = "schoolId";
	private static final String KEY_AREA_ID = "areaId";
	private static final String KEY_AVATAR_URL = "avatarUrl";
	private static final String KEY_MINI_AVATAR_URL = "miniAvatarUrl";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, int mode, String username, String password, String name,
			int schoolId, int areaId) {
		// Replaces all account fields in one commit, so the mode and the account are never saved
		// half-updated.
		prefs(context).edit()
				.putInt(KEY_MODE, mode)
				.putString(KEY_USERNAME, username)
				.putString(KEY_PASSWORD, password)
				.putString(KEY_NAME, name)
				.putInt(KEY_SCHOOL_ID, schoolId)
				.putInt(KEY_AREA_ID, areaId)
				.commit();
	}

	/**
	 * 只改登录状态，帐号保留(UNLOGIN即退出)
	 */
	public static void setMode(Context context, int mode) {
		prefs(context).edit().putInt(KEY_MODE, mode).commit();
	}

	public static int getMode(Context context) {
		return prefs(context).getInt(KEY_MODE, UNLOGIN);
	}

	/**
	 * 未登录时为"guest"，不为null
	 */
	public static String getUsername(Context context) {
		// While UNLOGIN the stored account is hidden even if it still exists, so callers that key
		// data by username use "guest" after logout.
		if (getMode(context) == UNLOGIN) {
			return GUEST;
		}
		String username = prefs(context).getString(KEY_USERNAME, null);
		// An empty stored name also maps to "guest".
		return username == null || username.length() == 0 ? GUEST : username;
	}

	public static String getPassword(Context context) {
		return prefs(context).getString(KEY_PASSWORD, "");
	}

	public static String getName(Context context) {
		return prefs(context).getString(KEY_NAME, "");
	}

	public static int getSchoolId(Context context) {
		// -1 means no login was ever saved.
		return prefs(context).getInt(KEY_SCHOOL_ID, -1);
	}

	public static int getAreaId(Context context) {
		return prefs(context).getInt(KEY_AREA_ID, -1);
	}

	public static String getAvatarUrl(Context context) {
		return prefs(context).getString(KEY_AVATAR_URL, "");
	}

	public static String getMiniAvatarUrl(Context context) {
		return prefs(context).getString(KEY_MINI_AVATAR_URL, "");
	}

	/**
	 * 本地头像文件：avatar/<UTF-8编码的用户名>.png，存储未挂载时为""
	 */
	public static String getAvatarPathUTF8Encode(Context context) {
		return avatarPath(context, ".png");
	}

	/**
	 * 本地小头像文件：avatar/<UTF-8编码的用户名>_mini.png(调用者会写入，先建目录)
	 */
	public static String getMiniAvatarPathUTF8Encode(Context context) {
		return avatarPath(context, "_mini.png");
	}

	private static String avatarPath(Context context, String suffix) {
		String root = ResourcePathGenerator.getRootPath();
		// An unmounted storage gives "", so callers can check for a blank path.
		if (root.length() == 0) {
			return "";
		}
		String encoded;
		try {
			// Encoding keeps the username to a single file name, e.g. "a/b" becomes "a%2Fb" and
			// cannot add a folder level.
			encoded = URLEncoder.encode(getUsername(context), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = getUsername(context);
		}
		File dir = new File(root, "avatar");
		// Unlike the images paths in ResourcePathGenerator, both avatar getters create the avatar
		// folder.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return new File(dir, encoded + suffix).getAbsolutePath();
	}
}
