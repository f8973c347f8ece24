package com.gartetor.bookstore.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * OPDS 图书详情（空界面）
 */
public class OpdsBookDetailActivity extends DefaultActivity {
}
