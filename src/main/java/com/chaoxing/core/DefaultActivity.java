package com.chaoxing.core;

import android.app.Activity;

/**
 * 程序中普通界面的基类
 */
public class DefaultActivity extends Activity {
}
