/*
 * Checks for a newer app version. It fetches WebInterfaces.VERSION in the background, reads
 * versionCode and url from the JSON, and offers a dialog that opens that url when the server code
 * exceeds the installed one. The owner sets paused, and the dialog is also skipped while the
 * activity is finishing.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.chaoxing.core.widget.CustomerDialog;
import com.gartetor.WebInterfaces;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：服务器上的 versionCode 比本应用新时提示下载
 */
public class UpdateVersionHandler {

	private Activity activity;
	/**
	 * Checked only when the result arrives; unpausing later does not bring back a skipped dialog.
	 */
	private boolean paused;

	public UpdateVersionHandler(Activity activity) {
		this.activity = activity;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void checkVersion() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return NetUtil.getString(WebInterfaces.VERSION);
			}

			@Override
			protected void onPostExecute(String result) {
				// null means the request failed or returned a status other than 200; nothing is
				// shown.
				if (result == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// A missing versionCode reads as 0 and a missing url as "", and an empty url
					// blocks the dialog.
					int versionCode = json.optInt("versionCode", 0);
					String url = json.optString("url", "");
					// Example: server 12, installed 10, non-empty url, not paused, activity alive,
					// so the dialog shows. Server 10 against installed 10 does not.
					if (versionCode > getAppVersionCode() && url.length() > 0 && !paused && !activity.isFinishing()) {
						showUpdateDialog(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	private int getAppVersionCode() {
		try {
			// If the package is not found, 0 is used, so any positive server code counts as newer.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final String url) {
		new CustomerDialog(activity).setMessage(R.string.new_version_found)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url is opened with ACTION_VIEW, so the system chooses the handler;
						// "No" just closes the dialog.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
					}
				}).setNegativeButton(R.string.no, null).show();
	}
}
