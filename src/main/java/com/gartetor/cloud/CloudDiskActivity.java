package com.gartetor.cloud;

import com.chaoxing.core.DefaultActivity;

/**
 * 云盘（空界面）
 */
public class CloudDiskActivity extends DefaultActivity {
}
