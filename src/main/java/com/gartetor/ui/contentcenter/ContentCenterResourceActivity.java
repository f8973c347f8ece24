/*
 * Shows a MagazineFragment as the whole content view.
 */
package com.gartetor.ui.contentcenter;

import android.os.Bundle;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.superlibhedongqu.fragment.MagazineFragment;

/**
 * 内容中心：期刊列表
 */
public class ContentCenterResourceActivity extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on first creation; after recreation the FragmentManager restores it, and
		// adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MagazineFragment()).commit();
		}
	}
}
