package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 登录信息（空界面）
 */
public class LoginInfoActivity extends DefaultActivity {
}
