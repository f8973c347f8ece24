package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 我的视频（空界面）
 */
public class MyVideos extends DefaultActivity {
}
