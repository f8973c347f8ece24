package com.gartetor.ui;

import com.gartetor.superlibhedongqu.ui.ArticleDetailActivity;

/**
 * 网页应用：显示 webViewerParams 的页面
 */
public class WebAppViewerActivity extends ArticleDetailActivity {
}
