package com.gartetor.messagecenter;

import com.chaoxing.core.DefaultActivity;

/**
 * 消息中心（空界面）
 */
public class MessageCenterActivity extends DefaultActivity {
}
