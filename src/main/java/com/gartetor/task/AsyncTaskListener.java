/*
 * Lifecycle callbacks a task forwards; each Object argument carries whatever that task produces.
 */
package com.gartetor.task;

/**
 * 异步任务回调，均在主线程调用
 */
public interface AsyncTaskListener {

	void onPreExecute();

	void onUpdateProgress(Object obj);

	void onPostExecute(Object obj);
}
