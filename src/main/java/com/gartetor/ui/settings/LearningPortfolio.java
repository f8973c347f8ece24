package com.gartetor.ui.settings;

import com.chaoxing.core.DefaultActivity;

/**
 * 学习历程（空界面）
 */
public class LearningPortfolio extends DefaultActivity {
}
