/*
 * Builds absolute file paths under one root on external storage. Files are named by a raw id or by
 * the lowercase hex MD5 of a string, so each key always maps to the same file. Only the icons and
 * sitecovers getters create their folder; the images getters leave that to the caller, and callers
 * check for a blank path.
 */
package com.gartetor.resource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.os.Environment;

/**
 * 本地资源文件的路径，都在外部存储的superlibhedongqu目录下；
 * 外部存储未挂载时返回""
 */
public class ResourcePathGenerator {

	private static final String ROOT = "superlibhedongqu";

	/**
	 * 根目录，未挂载时为""
	 */
	public static String getRootPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return new File(Environment.getExternalStorageDirectory(), ROOT).getAbsolutePath();
	}

	/**
	 * 网络图片(如应用图标)，文件名为编码后URL的MD5；目录由调用者创建
	 */
	public static String getLocalImagePathByEncodeUrlMd5(String url) {
		String encoded;
		try {
			// The URL is encoded before hashing, so the MD5 is over the encoded form; the same URL
			// always gives the same file.
			encoded = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = url;
		}
		return path("images", md5(encoded), false);
	}

	/**
	 * 频道图标，文件名为id的MD5
	 */
	public static String getLocalIconPathByUrlMd5(String id) {
		return path("icons", md5(id), true);
	}

	/**
	 * 旧目录下按id命名的图片(旧的站点封面)
	 */
	public static String getLocalImagePathById(String id) {
		// The id is used as the file name unhashed.
		return path("images", id, false);
	}

	/**
	 * 站点封面，文件名为id的MD5
	 */
	public static String getLocalSiteCoverPath(String id) {
		return path("sitecovers", md5(id), true);
	}

	// mkdir: 调用者会往这里写文件时先建目录
	private static String path(String folder, String name, boolean mkdir) {
		String root = getRootPath();
		if (root.length() == 0) {
			return "";
		}
		File dir = new File(root, folder);
		if (mkdir && !dir.isDirectory()) {
			// The folder is created on any call that finds it missing.
			dir.mkdirs();
		}
		return new File(dir, name).getAbsolutePath();
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255 and %02x pads to two digits, so the
				// 16 digest bytes always give a 32-character name; e.g. -1 becomes "ff" and 10
				// becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these only wrap checked
			// exceptions.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
