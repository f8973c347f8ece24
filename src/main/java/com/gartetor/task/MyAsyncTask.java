package com.gartetor.task;

import android.os.AsyncTask;

/**
 * AsyncTask that remembers whether it has finished (onPostExecute or onCancelled ran).
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Stays false while running and if the task never starts; set on the main thread by the
	 * callbacks below.
	 */
	private boolean finished = false;

	public boolean isFinished() {
		return finished;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		finished = true;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		finished = true;
	}
}
