package com.gartetor.ui.rss;

import com.chaoxing.core.DefaultActivity;

/**
 * 订阅频道内容（空界面）
 */
public class RssChannelContentActivity extends DefaultActivity {
}
