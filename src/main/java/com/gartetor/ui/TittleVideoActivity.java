package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 名师讲坛视频（空界面）
 */
public class TittleVideoActivity extends DefaultActivity {
}
