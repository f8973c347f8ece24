/*
 * Loads a bitmap for a URL on a background AsyncTask and reports it to a listener. The lookup
 * order is the memory LRU cache, then the disk file for the URL, then a network download. The
 * shared instance owns the one memory cache, so every caller of getInstance reads and fills the
 * same entries. A downloaded image is written to disk only after it decodes. A bitmap from disk or
 * network is put in memory when the options allow it.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.NetUtil;
import com.gartetor.util.TextUtils;
import com.gartetor.util.Utils;

import java.io.File;

/**
 * 图片加载：后台下载并解码，回调在主线程。
 * 内存缓存以url为键；磁盘缓存文件为 ResourcePathGenerator.getLocalImagePathByEncodeUrlMd5(url)。
 */
public class SSImageLoader {

	private static SSImageLoader instance;

	private final DisplayOptions defaultOptions = new DisplayOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** 内存缓存，按KB计，占最大内存的1/8 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entry size is in KB to match the limit's unit, and an image under 1 KB counts as 1
			// so every entry uses some budget; e.g. a 100x100 bitmap with 400 row bytes gives 400
			// * 100 / 1024 = 39.
			return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
		}
	};

	private SSImageLoader() {
	}

	/**
	 * Lazy singleton, synchronized so two threads cannot each create a separate cache.
	 */
	public static synchronized SSImageLoader getInstance() {
		if (instance == null) {
			instance = new SSImageLoader();
		}
		return instance;
	}

	/** 使用内存和磁盘缓存加载 */
	public void loadImage(String url, OnLoadingListener listener) {
		loadImage(url, defaultOptions, listener);
	}

	public void loadImage(final String url, DisplayOptions options, OnLoadingListener listener) {
		// Null options fall back to both caches on; a null listener becomes an empty one, so the
		// callbacks below need no null checks.
		final DisplayOptions opts = options == null ? defaultOptions : options;
		final OnLoadingListener l = listener == null ? new SimpleOnLoadingListener() : listener;
		new AsyncTask<Void, Void, Bitmap>() {

			// Set before each failing null return in doInBackground and read in onPostExecute; a
			// null bitmap always comes with an error here.
			private LoadingException error;

			@Override
			protected void onPreExecute() {
				l.onStarted(url, null);
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				// A blank URL fails at once without touching either cache.
				if (TextUtils.isBlank(url)) {
					error = new LoadingException("empty url");
					return null;
				}
				if (opts.isCacheInMemory()) {
					Bitmap cached = memoryCache.get(url);
					if (cached != null) {
						return cached;
					}
				}
				// diskPath stays null when disk caching is off, and loadLocalImageSync returns
				// null for it, so the code goes straight to the download.
				String diskPath = null;
				if (opts.isCacheOnDisk()) {
					diskPath = ResourcePathGenerator.getLocalImagePathByEncodeUrlMd5(url);
				}
				Bitmap bitmap = loadLocalImageSync(diskPath);
				if (bitmap == null) {
					byte[] data = NetUtil.getBytes(url);
					if (data == null) {
						error = new LoadingException("download failed: " + url);
						return null;
					}
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						error = new LoadingException("decode failed: " + url);
						return null;
					}
					// The path is blank when disk caching is off or storage is not mounted; in
					// those cases the bytes are not written.
					if (!TextUtils.isBlank(diskPath)) {
						Utils.saveBytes(data, diskPath);
					}
				}
				// A bitmap read from disk is also kept in memory, so the next load of the same URL
				// ends at the memory lookup.
				if (opts.isCacheInMemory()) {
					memoryCache.put(url, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					l.onComplete(url, null, bitmap);
				} else {
					l.onFailed(url, null, error);
				}
			}

			@Override
			protected void onCancelled(Bitmap bitmap) {
				// Replaces onPostExecute for a cancelled task, so a cancelled load gets no
				// onComplete or onFailed.
				l.onCancelled(url, null);
			}
		}.execute();
	}

	/** 同步解码本地文件，路径为空或文件不存在时返回null */
	public Bitmap loadLocalImageSync(String path) {
		// A blank path, or one that is missing or a directory, gives null without decoding;
		// decodeFile itself returns null for a file it cannot decode.
		if (TextUtils.isBlank(path) || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
