/*
 * Wraps AlertDialog.Builder so that every setter returns this and a dialog can be set up in one
 * chained expression before show. Each setter passes a string resource id and a listener straight
 * to the builder.
 */
package com.chaoxing.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框，方法可以连写
 */
public class CustomerDialog {

	/**
	 * Holds the settings until show; each show call creates and displays a new dialog from the
	 * builder's current state.
	 */
	private AlertDialog.Builder builder;

	public CustomerDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public CustomerDialog setMessage(int resId) {
		builder.setMessage(resId);
		return this;
	}

	public CustomerDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(resId, listener);
		return this;
	}

	/** listener 可以为 null：点击只关闭对话框 */
	public CustomerDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(resId, listener);
		return this;
	}

	public void show() {
		builder.show();
	}
}
