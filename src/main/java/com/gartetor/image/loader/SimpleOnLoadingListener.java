/*
 * Empty bodies for every callback. SSImageLoader substitutes this for a null listener, so the
 * loader never checks the listener before calling it.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 空实现，按需覆盖
 */
public class SimpleOnLoadingListener implements OnLoadingListener {

	@Override
	public void onStarted(String imageUri, View view) {
	}

	@Override
	public void onFailed(String imageUri, View view, LoadingException e) {
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onCancelled(String imageUri, View view) {
	}
}
