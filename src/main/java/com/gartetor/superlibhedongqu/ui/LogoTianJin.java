package com.gartetor.superlibhedongqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.ui.Logo;
import com.gartetor.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LogoTianJin extends Logo {

	private SqliteSchoolsDao schoolsDao;
	private SqliteAreaDao areaDao;
	private String LOGO = "/images/logos/schools/2601/logo_phmbl.png";
	private String OPACURL = "http://203.0.113.10:8082/sms/opac/search/showiphoneSearch.action";
	/**
	 * Host and port only, with no scheme; insertSchoolInfo stores it URL-encoded.
	 */
	private String URL = "203.0.113.10:8082";
	private String DOMAIN = "m.library.example";
	private String BOOK_DOMAIN = "book.m.library.example";
	private String ENG_DOMAIN = "eng.m.library.example";
	private String JOUR_DOMAIN = "jour.m.library.example";
	private String NP_DOMAIN = "newspaper.m.library.example";
	private String QW_DOMAIN = "qw.m.library.example";
	private String WAP_DOMAIN = "mc.m.library.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void insertSchoolInfo() {
		String url = null;
		try {
			// URL-encoding turns the colon into %3A, so "a:8082" is stored as "a%3A8082".
			url = URLEncoder.encode(URL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int schooId = Integer.parseInt(getResources().getString(R.string.school_id));
		int areaId = Integer.parseInt(getResources().getString(R.string.area_id));
		int cityId = Integer.parseInt(getResources().getString(R.string.city_id));
		// The four empty strings and the trailing 0 go into the remaining SchoolInfo fields as
		// they stand.
		SchoolInfo si = new SchoolInfo(schooId, getResources().getString(R.string.schoole_name), "http://" + DOMAIN + LOGO, OPACURL, url, areaId, cityId, "", "", "", "", 0);
		schoolsDao.insertOrUpdate(si);
		AreaInfo ai = new AreaInfo(areaId, LOGO, getResources().getString(R.string.app_title), DOMAIN, BOOK_DOMAIN, ENG_DOMAIN, JOUR_DOMAIN, NP_DOMAIN, QW_DOMAIN, WAP_DOMAIN);
		areaDao.insertOrUpdate(ai);
	}

	@Override
	protected void updateSchools() {
		schoolsDao = SqliteSchoolsDao.getInstance(getApplicationContext());
		areaDao = SqliteAreaDao.getInstance(getApplicationContext());
		// The check runs for each record, but a miss on either one rewrites both through
		// insertOrUpdate, so the one that already existed is overwritten too.
		if (!schoolsDao.exist(Integer.parseInt(getResources().getString(R.string.school_id)))
				|| !areaDao.exist(Integer.parseInt(getResources().getString(R.string.area_id)))) {
			insertSchoolInfo();
		}
	}
	
	@Override
	public void startActivities(List<Intent> intents) {
		// If intents is null, nothing is added and the null list is still passed to the base
		// implementation.
		if (intents != null) {
			String action = getIntent().getAction();
			if (action != null && action.equals(Intent.ACTION_VIEW)){
				Uri uri = getIntent().getData();
				if (uri != null) {
					String scheme = uri.getScheme();
					if (!StringUtil.isEmpty(scheme) && "goethe".equals(scheme)) {
						String dataString = uri.toString();
						if (dataString != null) {
							int index = dataString.indexOf("goethe://");
							if (index > -1 && dataString.length() > (index + 9)) {
								Intent intent = new Intent();
								String isbn = dataString.substring(index + 9);
								intent.setClass(this, MainActivity.class);
								intent.putExtra("CaptureIsbn", isbn);
								intents.add(intent);
							}
						}
					}
				}
			}
		}
		super.startActivities(intents);
	}
	
	@Override
	protected Intent getMainIntent() {
		return new Intent(this, MainActivity.class);
	}
}
