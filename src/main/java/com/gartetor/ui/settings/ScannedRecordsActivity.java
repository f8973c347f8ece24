package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 扫描记录（空界面）
 */
public class ScannedRecordsActivity extends DefaultActivity {
}
