package com.gartetor.scholarship.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 学术资源频道（空界面）
 */
public class ResourceChannelActivity extends DefaultActivity {
}
