package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 我的收藏（空界面）
 */
public class RssFavoriteActivity extends DefaultActivity {
}
