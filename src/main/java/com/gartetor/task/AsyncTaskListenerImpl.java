/*
 * No-op listener; subclasses override only the callbacks they need.
 */
package com.gartetor.task;

/**
 * 空实现，按需覆盖
 */
public class AsyncTaskListenerImpl implements AsyncTaskListener {

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object obj) {
	}

	@Override
	public void onPostExecute(Object obj) {
	}
}
