/*
 * Fetches one page with a GET in the background and hands the text, or null on any failure, to the
 * listener. onPreExecute and onPostExecute call the superclass first, so MyAsyncTask has marked
 * the task finished before the listener sees the result.
 */
package com.gartetor.superlibhedongqu.logic;

import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

/**
 * 网页内容异步加载，结果为页面文本（失败为null）
 */
public class WebHtmlAsyncTask extends MyAsyncTask<String, Void, String> {

	private AsyncTaskListener asyncTaskListener;

	public WebHtmlAsyncTask(AsyncTaskListener asyncTaskListener) {
		this.asyncTaskListener = asyncTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		asyncTaskListener.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// execute must be given at least one URL; only the first one is fetched.
		return NetUtil.getString(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		asyncTaskListener.onPostExecute(result);
	}
}
