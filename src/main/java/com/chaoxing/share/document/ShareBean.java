/*
 * Mutable share data. SharePopupWindow reads subject, content and url from it, and any of these
 * may be null. Strings start as null and type as 0 until set.
 */
package com.chaoxing.share.document;

/**
 * 分享的内容
 */
public class ShareBean {

	private int type;
	private String url;
	private String subject;
	private String content;
	private String imgPath;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
