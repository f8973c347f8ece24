package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 设置（空界面）
 */
public class SettingsActivity extends DefaultActivity {
}
