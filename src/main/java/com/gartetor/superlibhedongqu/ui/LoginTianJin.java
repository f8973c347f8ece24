/*
 * Login screen for this app build. It hands the shared login activity the school and area records
 * whose IDs come from string resources, and it turns the base class's back button into a close
 * button. Both that button and the system back key leave with a slide-down animation.
 */
package com.gartetor.superlibhedongqu.ui;

import android.os.Bundle;
import android.view.View;

import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.ui.LoginActivity;

/**
 * 登录页
 */
public class LoginTianJin extends LoginActivity {

	private SqliteSchoolsDao schoolsDao;
	private SqliteAreaDao areaDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Both DAOs are assigned before super.onCreate, so they are already set if the base
		// onCreate calls getSchoolInfo or getAreaInfo.
		schoolsDao = SqliteSchoolsDao.getInstance(getApplicationContext());
		areaDao = SqliteAreaDao.getInstance(getApplicationContext());
		super.onCreate(savedInstanceState);
		// btnBack belongs to the base class and is only touched after super.onCreate has run.
		btnBack.setText("返回");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 关闭Activity
				overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			}
		});
	}
	
	@Override
	protected SchoolInfo getSchoolInfo() 
	{
		// The resource must hold a plain integer, or parseInt throws NumberFormatException.
		return schoolsDao.get(Integer.parseInt(getResources().getString(R.string.school_id)));
	}

	@Override
	protected AreaInfo getAreaInfo() 
	{
		return areaDao.get(Integer.parseInt(getResources().getString(R.string.area_id)));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs right after the activity finishes, so the slide-down exit replaces the default
		// transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	
}
