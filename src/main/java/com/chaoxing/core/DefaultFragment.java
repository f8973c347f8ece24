package com.chaoxing.core;

import android.support.v4.app.Fragment;

/**
 * Fragment 的基类
 */
public class DefaultFragment extends Fragment {
}
