/*
 * Keeps the activity it is built with for ScholarshipManager's callback and declares nothing
 * beyond its constructor.
 */
package com.gartetor.ui;

import android.app.Activity;

import com.gartetor.scholarship.ScholarshipManager;

public class ScholarshipActionCallbackImpl implements ScholarshipManager.ScholarshipActionCallback {

	private Activity activity;

	public ScholarshipActionCallbackImpl(Activity activity) {
		this.activity = activity;
	}
}
