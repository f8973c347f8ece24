package com.chaoxing.bookshelf;

import com.chaoxing.core.DefaultActivity;

/**
 * 书架（空界面）
 */
public class BookShelf extends DefaultActivity {
}
