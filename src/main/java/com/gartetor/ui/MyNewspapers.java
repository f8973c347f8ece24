/*
 * Shows a NewsPapersFragement as the whole content view, added only on first creation, and passes
 * LOGIN_REQUEST results on to it.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.superlibhedongqu.fragment.NewsPapersFragement;

/**
 * 我的报纸
 */
public class MyNewspapers extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时 FragmentManager 会自己恢复页面
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new NewsPapersFragement()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面的登录按钮由本界面 startActivityForResult，登录结果转给页面
		if (requestCode == NewsPapersFragement.LOGIN_REQUEST) {
			// The fragment was added to android.R.id.content, so looking up that id finds it; the
			// result is null if it is not attached.
			Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (fragment != null) {
				// Other request codes go no further than super.
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
