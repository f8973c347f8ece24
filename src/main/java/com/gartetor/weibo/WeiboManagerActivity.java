package com.gartetor.weibo;

import com.chaoxing.core.DefaultActivity;

/**
 * 微博帐号绑定（空界面）
 */
public class WeiboManagerActivity extends DefaultActivity {
}
