/*
 * Menu-entry model parsed from JSON with an icon URL, name, option string, show flag and nested
 * child entries. loadIconImage first looks for a cached file whose path is derived from the URL; a
 * decodable file is returned at once and also passed to the callback. Otherwise downloadIcon
 * fetches the image through SSImageLoader, passes it to the callback and saves it as PNG at that
 * path.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.image.loader.SimpleOnLoadingListener;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppIcon {

	private String iconUrl;
	private String menuName;
	private String jsOption;
	private int show;
	
	/**
	 * Stays null when the JSON has no children array or an empty one.
	 */
	private List<WebAppIcon> children;
	
	private SSImageLoader mImageLoader=SSImageLoader.getInstance();

	protected WebAppIcon() {

	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Returns the bitmap synchronously only on a cache hit; on a miss it returns null and the
	 * callback fires later, if the download succeeds.
	 */
	public Bitmap loadIconImage(final WebAppIconCallback callback) {
		if (iconUrl == null) {
			return null;
		}
		final File iconFile = new File(ResourcePathGenerator.getLocalImagePathByEncodeUrlMd5(iconUrl));
		File iconDir = iconFile.getParentFile();
		// Creates the cache directory up front so the PNG saved after download has somewhere to
		// go.
		if (!iconDir.isDirectory()) {
			iconDir.mkdirs();
		}
		Bitmap bmp = null;
		if (iconFile.isFile()) {// local
			bmp = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			if (bmp != null) {
				callback.afterLoadIcon(bmp);
				return bmp;
			} else {
				// An undecodable file is removed and the download below replaces it.
				iconFile.delete();// delete wrong local image file
			}
		}
		downloadIcon(iconUrl, iconFile, callback);
		return bmp;
	}
	
	public String getMenuName(){
		return menuName;
	}
	
	public String getJsOption(){
		return jsOption;
	}
	public List<WebAppIcon> getChildren(){
		return children;
	}
	
	public int getShow(){
		return show;
	}
	public void setShow(int show){
		this.show = show;
	}

	/**
	 * Returns null when the string is not a valid JSON object.
	 */
	public static WebAppIcon fromJson(String jsonvalue) {
		WebAppIcon icon = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonvalue);
			icon = fromJson(jsonObject);
		} catch (JSONException e) {
			Log.w("cx", "fromJson error!", e);
		}
		return icon;
	}

	/**
	 * Never returns null; the scalar fields are read before children, so a JSON error there still
	 * yields an entry with those fields filled.
	 */
	public static WebAppIcon fromJson(JSONObject jsonObject) {
		WebAppIcon webAppIcon = new WebAppIcon();
		try {
			webAppIcon.iconUrl = jsonObject.optString("icon");
			webAppIcon.menuName = jsonObject.optString("menu");
			webAppIcon.jsOption = jsonObject.optString("option");
			webAppIcon.show = jsonObject.optInt("show"); 
			
			// getJSONArray throws when "children" is missing, which the catch below absorbs,
			// leaving children null.
			JSONArray joChildren = jsonObject.getJSONArray("children");
			if(joChildren != null && joChildren.length() > 0){
				webAppIcon.children = new ArrayList<WebAppIcon>();
				WebAppIcon wai = null;
				for(int i=0;i<joChildren.length();i++){
					// Recurses, so arbitrarily nested children are built the same way.
					wai = WebAppIcon.fromJson(joChildren.getJSONObject(i));
					 if (wai != null) {
						webAppIcon.children.add(wai);
					}
				}
			}
		} catch (JSONException e) {
			Log.w("cx", "fromJson error!", e);
		}

		return webAppIcon;
	}

	public void downloadIcon(String url,final File filePath, final WebAppIconCallback callback) {
		mImageLoader.loadImage(url, new SimpleOnLoadingListener(){
			@Override
			public void onComplete(String imageUri,View view,Bitmap bitmap){
				// Nothing happens on a failed load; on success the callback runs first, then the
				// bitmap is written to filePath for later cache hits.
				if(bitmap!=null){
					callback.afterLoadIcon(bitmap);
					Utils.savePNG(bitmap, filePath.getAbsolutePath());
				}
			}
		});

	}

}
