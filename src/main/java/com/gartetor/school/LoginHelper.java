/*
 * Singleton that runs login and the first fetch of a school's web apps on background tasks and
 * fans results out to registered listeners. login posts the credentials, and only on result 1
 * saves them as an online login before calling loginFinish; any other outcome calls loginError
 * with a message. getWebAppString seeds a user's collections from the school's app list only when
 * the user has none, then calls updateUI(0).
 */
package com.gartetor.school;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.util.NetUtil;

/**
 * 登录及学校自建应用的获取，结果通过LoginStateListener通知(主线程)
 */
public class LoginHelper {

	private static LoginHelper instance;

	private final List<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

	private LoginHelper() {
	}

	public static synchronized LoginHelper getInstance() {
		if(instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public void addLoginStateListener(LoginStateListener listener) {
		// Null and duplicate listeners are ignored, so each one is notified once per event.
		if(listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLoginStateListener(LoginStateListener listener) {
		listeners.remove(listener);
	}

	// 复制一份再遍历，监听器可在回调里把自己移除
	private List<LoginStateListener> copyListeners() {
		return new ArrayList<LoginStateListener>(listeners);
	}

	/**
	 * 后台登录，成功后保存为在线登录
	 */
	public void login(Context context, final int schoolId, final int areaId, final String username,
			final String password) {
		final Context ctx = context.getApplicationContext();
		// The mode at the start is kept, so loginStart and loginError report where the attempt
		// began; e.g. LOGIN_OFFLINE during a background relogin.
		final int mode = SaveLoginInfo.getMode(ctx);
		new AsyncTask<Void, Void, String>() {

			// Display name from the reply; set in the background and read only after a successful
			// login.
			private String name;

			@Override
			protected void onPreExecute() {
				for(LoginStateListener l : copyListeners()) {
					l.loginStart(mode);
				}
			}

			// 成功返回null，否则返回错误信息
			@Override
			protected String doInBackground(Void... params) {
				// Both values are URL-encoded, so a "&" in a password becomes %26 and cannot split
				// the form body.
				String body = "schoolId=" + schoolId + "&username=" + encode(username) + "&password="
						+ encode(password);
				String answer = NetUtil.postString(WebInterfaces.LOGIN, body);
				if(answer == null) {
					// A null reply means the request failed, which gets the network error text.
					return ctx.getString(R.string.login_network_failed);
				}
				try {
					JSONObject json = new JSONObject(answer);
					// Only result 1 counts as success; a missing result reads as 0 and fails.
					if(json.optInt("result") == 1) {
						name = json.optString("name");
						return null;
					}
					String msg = json.optString("msg");
					// The server's message is preferred; an empty one falls back to the generic
					// failure text.
					return msg.length() > 0 ? msg : ctx.getString(R.string.login_failed);
				} catch(JSONException e) {
					return ctx.getString(R.string.login_failed);
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if(error == null) {
					// The password is saved too, so LoginService can log in again while offline;
					// listeners always receive LOGIN_ONLINE on success.
					SaveLoginInfo.saveLogin(ctx, SaveLoginInfo.LOGIN_ONLINE, username, password, name, schoolId,
							areaId);
					for(LoginStateListener l : copyListeners()) {
						l.loginFinish(SaveLoginInfo.LOGIN_ONLINE);
					}
				} else {
					for(LoginStateListener l : copyListeners()) {
						l.loginError(mode, error);
					}
				}
			}
		}.execute();
	}

	/**
	 * 获取学校的自建应用，存为该用户的收藏，然后通知界面刷新
	 */
	public void getWebAppString(int areaId, final int schoolId, final String username, Context context) {
		final Context ctx = context.getApplicationContext();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(ctx);
				// 只在该用户还没有收藏时保存，用户删除的应用不会再回来
				if(!dao.getCollections(schoolId, username).isEmpty()) {
					return false;
				}
				// A failed request returns false, and no listener is told.
				String answer = NetUtil.getString(String.format(WebInterfaces.WEB_APPS, schoolId));
				if(answer == null) {
					return false;
				}
				try {
					// A reply without an "apps" array saves nothing and returns false.
					JSONArray apps = new JSONObject(answer).optJSONArray("apps");
					if(apps == null) {
						return false;
					}
					// Stored order follows array position; if an element is not an object, entries
					// saved before it stay and the method returns false, so no updateUI is sent.
					for(int i = 0; i < apps.length(); i++) {
						RssCollectionsInfo app = RssCollectionsInfo.fromJson(apps.getJSONObject(i));
						app.setSchoolId(schoolId);
						app.setUsername(username);
						app.setOrder(i);
						dao.insertOrUpdate(app);
					}
					return true;
				} catch(JSONException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// Listeners refresh only when apps were saved.
				if(saved) {
					for(LoginStateListener l : copyListeners()) {
						l.updateUI(0);
					}
				}
			}
		}.execute();
	}

	/**
	 * A null value becomes "", so the body never contains the text "null".
	 */
	static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return s;
		}
	}
}
