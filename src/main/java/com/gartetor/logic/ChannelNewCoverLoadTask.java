/*
 * Background task that downloads one cover image to a given file and hands the save result to an
 * optional listener.
 */
package com.gartetor.logic;

import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;
import com.gartetor.util.Utils;

/**
 * 下载站点封面：execute(siteId, path, url)，url为空串时不下载。
 * onPostExecute得到Boolean：是否保存了新封面。
 */
public class ChannelNewCoverLoadTask extends MyAsyncTask<String, Void, Boolean> {

	private AsyncTaskListener asyncTaskListener;

	public void setAsyncTaskListener(AsyncTaskListener asyncTaskListener) {
		this.asyncTaskListener = asyncTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The listener must be set before execute to receive onPreExecute; without one the task
		// still runs.
		if (asyncTaskListener != null) {
			asyncTaskListener.onPreExecute();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Arguments are read by position: index 1 is the target file path and index 2 the download
		// URL, so execute needs at least three strings.
		String path = params[1];
		String url = params[2];
		// A null or empty path or URL returns false with no network call; an empty path comes from
		// ResourcePathGenerator when storage is not mounted.
		if (url == null || url.equals("") || path == null || path.equals("")) {
			return false;
		}
		byte[] data = NetUtil.getBytes(url);
		return Utils.saveBytes(data, path);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (asyncTaskListener != null) {
			asyncTaskListener.onPostExecute(result);
		}
	}
}
