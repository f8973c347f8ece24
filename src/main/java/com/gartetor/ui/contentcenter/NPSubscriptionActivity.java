package com.gartetor.ui.contentcenter;

import com.chaoxing.core.DefaultActivity;

/**
 * 报纸订阅（空界面）
 */
public class NPSubscriptionActivity extends DefaultActivity {
}
