package com.gartetor.school;

import com.chaoxing.core.DefaultActivity;

/**
 * 选择学校（空界面）
 */
public class SchoolDistrictActivity extends DefaultActivity {
}
