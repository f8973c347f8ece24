/*
 * Network helpers: a connectivity check, plus GET and POST calls that all go through request.
 * request returns the body bytes only for HTTP 200 and null for any other status or error. The
 * string variants decode those bytes as UTF-8 and pass null through. Every request blocks, so call
 * them off the main thread.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：网络状态与HTTP请求，失败一律返回null
 */
public class NetUtil {

	/**
	 * Milliseconds: 15 s to connect and 20 s per read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the device counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GET，返回UTF-8文本 */
	public static String getString(String url) {
		return toUtf8(request(url, null));
	}

	/** POST（body按UTF-8发送），返回UTF-8文本 */
	public static String postString(String url, String body) {
		try {
			// A null body is sent as an empty POST rather than a GET, because request only chooses
			// GET for a null array.
			return toUtf8(request(url, body == null ? new byte[0] : body.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** GET，返回原始字节（图片下载用） */
	public static byte[] getBytes(String url) {
		return request(url, null);
	}

	/** body为null时发GET，否则POST；只接受200 */
	private static byte[] request(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A non-null body switches the connection to POST and writes the body before the
			// response is read.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200, for example 201 or 404, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Copied in 8 KB chunks until end of stream; the whole body is held in memory.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			// 非法URL等
			return null;
		} finally {
			// The connection is released on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Failure from request passes through as null.
	 */
	private static String toUtf8(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
