package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 公开课（空界面）
 */
public class OpenCourseActivity extends DefaultActivity {
}
