/*
 * Lazy singleton that keeps the callback passed to setScholarshipActionCallback; each call
 * replaces any earlier callback, and null clears it.
 */
package com.gartetor.scholarship;

/**
 * 学术资源模块入口，保存界面给的回调
 */
public class ScholarshipManager {

	private static ScholarshipManager instance;
	private ScholarshipActionCallback scholarshipActionCallback;

	private ScholarshipManager() {
	}

	/**
	 * Synchronized, so concurrent callers share one instance and one stored callback.
	 */
	public static synchronized ScholarshipManager getInstance() {
		if (instance == null) {
			instance = new ScholarshipManager();
		}
		return instance;
	}

	public void setScholarshipActionCallback(ScholarshipActionCallback callback) {
		this.scholarshipActionCallback = callback;
	}

	/** 学术资源界面回调到应用的接口 */
	public interface ScholarshipActionCallback {
	}
}
