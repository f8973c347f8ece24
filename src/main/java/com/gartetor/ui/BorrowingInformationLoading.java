package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 借阅信息（空界面）
 */
public class BorrowingInformationLoading extends DefaultActivity {
}
