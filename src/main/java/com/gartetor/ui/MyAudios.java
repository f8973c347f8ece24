package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 我的音频（空界面）
 */
public class MyAudios extends DefaultActivity {
}
