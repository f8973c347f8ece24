/*
 * Endpoint templates to be filled with String.format: %d takes an int school id and %s a string.
 */
package com.gartetor;

/**
 * 服务器地址
 */
public class WebInterfaces {

	/** 杂志封面等的地址前缀 */
	public static final String RSS_BASE_URL = "http://m.magazines.example";

	/** 学习历程，%s = productId */
	public static final String LEARNING_PORTFOLIO = "http://m.library.example/learning?productId=%s";

	/** 登录，POST schoolId=&username=&password= */
	public static final String LOGIN = "http://m.library.example/login";

	/** 学校的自建应用，%d = schoolId（-1为游客） */
	public static final String WEB_APPS = "http://m.library.example/webapps/%d.json";

	/** 云端订阅 */
	public static final String CLOUD_GET = "http://m.library.example/cloud/get?schoolId=%d&username=%s";
	/**
	 * Takes the same two arguments as CLOUD_GET: the school id, then the username.
	 */
	public static final String CLOUD_PUT = "http://m.library.example/cloud/put?schoolId=%d&username=%s";
	/**
	 * Takes three arguments in order: the school id, the username and the subscription uuid.
	 */
	public static final String CLOUD_DELETE = "http://m.library.example/cloud/delete?schoolId=%d&username=%s&uuid=%s";

	/** 版本信息 */
	public static final String VERSION = "http://m.library.example/version.json";
}
