/*
 * Holds one area: an id, a logo, a name and seven domain strings, all set once in the constructor
 * and only read through getters. SqliteAreaDao builds it from a cursor and reads it back field by
 * field when storing it.
 */
package com.gartetor.school.document;

/**
 * 地区信息，含各类资源的域名
 */
public class AreaInfo {

	/**
	 * The key SqliteAreaDao queries by, and the value LoginActivity passes to login.
	 */
	private int id;
	private String logo;
	private String name;
	private String domain;
	private String bookDomain;
	private String engDomain;
	private String jourDomain;
	private String npDomain;
	private String qwDomain;
	private String wapDomain;

	/**
	 * The argument order must match the order in which SqliteAreaDao.get passes the cursor
	 * columns. Strings, including null, are stored as given.
	 */
	public AreaInfo(int id, String logo, String name, String domain, String bookDomain, String engDomain,
			String jourDomain, String npDomain, String qwDomain, String wapDomain) {
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.domain = domain;
		this.bookDomain = bookDomain;
		this.engDomain = engDomain;
		this.jourDomain = jourDomain;
		this.npDomain = npDomain;
		this.qwDomain = qwDomain;
		this.wapDomain = wapDomain;
	}

	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}

	public String getBookDomain() {
		return bookDomain;
	}

	public String getEngDomain() {
		return engDomain;
	}

	public String getJourDomain() {
		return jourDomain;
	}

	public String getNpDomain() {
		return npDomain;
	}

	public String getQwDomain() {
		return qwDomain;
	}

	public String getWapDomain() {
		return wapDomain;
	}
}
