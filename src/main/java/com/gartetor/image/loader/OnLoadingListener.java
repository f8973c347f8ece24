/*
 * Callbacks for one image load: SSImageLoader calls onStarted first, then exactly one of
 * onComplete, onFailed or onCancelled.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载回调，均在主线程调用；view目前总为null
 */
public interface OnLoadingListener {

	void onStarted(String imageUri, View view);

	void onFailed(String imageUri, View view, LoadingException e);

	void onComplete(String imageUri, View view, Bitmap loadedImage);

	void onCancelled(String imageUri, View view);
}
