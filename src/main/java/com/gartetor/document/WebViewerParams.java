/*
 * Parcelable set of values for a web page viewer: address, title, content, image address and two
 * int flags. Fields are written and read in one fixed order, strings first and then ints. The
 * private constructor and writeToParcel must stay in step, or every later field shifts.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开网页时传给浏览页的参数
 */
public class WebViewerParams implements Parcelable {

	private String url;
	private String title;
	private String content;
	private String imgUrl;
	private int useClientTool;
	private int showWebHomeBtn;

	/**
	 * Used for building with setters; strings stay null and the flags 0 until set.
	 */
	public WebViewerParams() {
	}

	/**
	 * Order: url, title, content, imgUrl, then useClientTool and showWebHomeBtn, which matches
	 * writeToParcel.
	 */
	private WebViewerParams(Parcel in) {
		url = in.readString();
		title = in.readString();
		content = in.readString();
		imgUrl = in.readString();
		useClientTool = in.readInt();
		showWebHomeBtn = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings survive the round trip as null.
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imgUrl);
		dest.writeInt(useClientTool);
		dest.writeInt(showWebHomeBtn);
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel finds this by reflection, so it must stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<WebViewerParams> CREATOR = new Parcelable.Creator<WebViewerParams>() {
		@Override
		public WebViewerParams createFromParcel(Parcel in) {
			return new WebViewerParams(in);
		}

		@Override
		public WebViewerParams[] newArray(int size) {
			// Lets the framework create typed arrays when unparceling arrays.
			return new WebViewerParams[size];
		}
	};

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public int getShowWebHomeBtn() {
		return showWebHomeBtn;
	}

	public void setShowWebHomeBtn(int showWebHomeBtn) {
		this.showWebHomeBtn = showWebHomeBtn;
	}
}
