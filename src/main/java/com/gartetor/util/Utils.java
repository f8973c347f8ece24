/*
 * Writes a Bitmap as PNG, or raw bytes, to a path after creating any missing parent directories.
 * Each method returns true only when the write went through, and prints an IOException instead of
 * throwing it.
 */
package com.gartetor.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/** 以PNG保存图片，自动创建上级目录 */
	public static boolean savePNG(Bitmap bitmap, String path) {
		if (bitmap == null || TextUtils.isBlank(path)) {
			return false;
		}
		File file = new File(path);
		// A bare file name has no parent, so mkdirs is skipped.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 保存字节到文件，自动创建上级目录 */
	public static boolean saveBytes(byte[] data, String path) {
		if (data == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
