package com.gartetor.ui;

import com.gartetor.superlibhedongqu.ui.ArticleDetailActivity;

/**
 * 普通网页应用：显示 webViewerParams 的页面
 */
public class WebAppCommonViewer extends ArticleDetailActivity {
}
