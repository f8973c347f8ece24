package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 扫描结果（ISBN）查询（空界面）
 */
public class CaptureISBNLoading extends DefaultActivity {
}
