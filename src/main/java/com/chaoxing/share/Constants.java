/*
 * Shared constants; WxAction groups the intent action string for the subscription channel.
 */
package com.chaoxing.share;

public class Constants {

	public static class WxAction {
		/** 从微信分享打开订阅频道 */
		public static final String WxGoRssAction = "com.gartetor.superlibhedongqu.action.WX_GO_RSS";
	}
}
