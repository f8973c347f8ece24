package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 微信分享的图书（空界面）
 */
public class WeiXinLoadingActivity extends DefaultActivity {
}
