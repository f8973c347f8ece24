package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 意见反馈（空界面）
 */
public class FeedbackActivity extends DefaultActivity {
}
