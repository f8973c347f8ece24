package com.gartetor.ui;

import com.chaoxing.core.DefaultActivity;

/**
 * 最美图书馆（空界面）
 */
public class BestBeatifulLibActivity extends DefaultActivity {
}
