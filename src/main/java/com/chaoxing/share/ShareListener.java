/*
 * SharePopupWindow.show calls this once per show to get what to send.
 */
package com.chaoxing.share;

import com.chaoxing.share.document.ShareBean;

public interface ShareListener {

	/** 要分享的内容，null 表示没有可分享的 */
	ShareBean getShareBean();
}
