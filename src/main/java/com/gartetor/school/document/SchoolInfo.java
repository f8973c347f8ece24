/*
 * Holds one school: id, name, three URLs, area and city ids, and spare fields, all fixed in the
 * constructor and exposed only through getters. SqliteSchoolsDao fills it from a row and writes
 * each getter's value back to the matching column.
 */
package com.gartetor.school.document;

/**
 * 学校(图书馆)信息
 */
public class SchoolInfo {

	private int id;
	private String name;
	private String logoUrl;
	private String opacUrl;
	private String url;
	/**
	 * This area id and the school's own id are the two ids LoginActivity's subclasses supply for
	 * login.
	 */
	private int areaId;
	private int cityId;
	// 末尾的备用字段，本应用填""和0
	private String s1;
	private String s2;
	private String s3;
	private String s4;
	/**
	 * A spare int stored in the i1 column alongside s1 to s4.
	 */
	private int i1;

	/**
	 * Callers must keep this parameter order; SqliteSchoolsDao.get passes the columns in exactly
	 * this sequence.
	 */
	public SchoolInfo(int id, String name, String logoUrl, String opacUrl, String url, int areaId, int cityId,
			String s1, String s2, String s3, String s4, int i1) {
		this.id = id;
		this.name = name;
		this.logoUrl = logoUrl;
		this.opacUrl = opacUrl;
		this.url = url;
		this.areaId = areaId;
		this.cityId = cityId;
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
		this.s4 = s4;
		this.i1 = i1;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getOpacUrl() {
		return opacUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}

	public String getS3() {
		return s3;
	}

	public String getS4() {
		return s4;
	}

	public int getI1() {
		return i1;
	}
}
