/*
 * Sends text through the system share chooser. show asks the listener for a ShareBean each time,
 * so the shared content reflects the moment of sharing. A null bean does nothing.
 */
package com.chaoxing.share;

import android.app.Activity;
import android.content.Intent;

import com.chaoxing.share.document.ShareBean;
import com.gartetor.superlibhedongqu.R;

/**
 * 分享：用系统的分享选择框发送文字
 */
public class SharePopupWindow {

	private Activity activity;
	private ShareListener shareListener;

	public SharePopupWindow(Activity activity, ShareListener shareListener) {
		this.activity = activity;
		this.shareListener = shareListener;
	}

	public void show() {
		ShareBean bean = shareListener.getShareBean();
		if (bean == null) {
			return;
		}
		// Null content becomes an empty string, so the checks below can call methods on it.
		String text = bean.getContent() == null ? "" : bean.getContent();
		// 内容本身就是链接时不再重复
		if (bean.getUrl() != null && bean.getUrl().length() > 0 && !text.contains(bean.getUrl())) {
			// For content "New issue" and url "u" the text becomes "New issue u"; for empty
			// content it is just "u"; content that already contains "u" is left unchanged.
			text = text.length() > 0 ? text + " " + bean.getUrl() : bean.getUrl();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, bean.getSubject());
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser title comes from a string resource.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to)));
	}
}
