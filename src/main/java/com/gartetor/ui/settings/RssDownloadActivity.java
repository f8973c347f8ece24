package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 离线下载（空界面）
 */
public class RssDownloadActivity extends DefaultActivity {
}
