/*
 * Shows one web article in a fragment. onCreate inflates the layout, binds the title, back and
 * share controls, and registers with the Weixin client API. It then reads a WebViewerParams extra
 * and adds a WebViewFragment for its URL. The share popup pulls its content on demand through
 * shareListener, which builds a ShareBean from those same params. Leaving by the back button or
 * back key goes through finish, which plays a slide-out animation.
 */
package com.gartetor.superlibhedongqu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.chaoxing.share.ShareListener;
import com.chaoxing.share.SharePopupWindow;
import com.chaoxing.share.document.ShareBean;
import com.gartetor.document.WebViewerParams;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.fragment.WebViewFragment;
import com.gartetor.weixin.WxClientApi;

public class ArticleDetailActivity extends DefaultFragmentActivity implements
		View.OnClickListener {

	private SharePopupWindow sharePopup;
	public static final String TAG = ArticleDetailActivity.class
			.getSimpleName();

	private Button btnBack;
	private TextView tvTitle;

	private WxClientApi mWxClientApi;
	
	private static final int THUMB_SIZE = 50;// 缩放的尺寸
	private ImageView btnShare;
	
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	private WebViewerParams webViewerParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		injectView();
		initView();
	}

	private void injectView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnShare = (ImageView) findViewById(R.id.rss_read_share);
		btnBack.setVisibility(View.VISIBLE);
		mWxClientApi = WxClientApi.getInstance(this);
		mWxClientApi.registerApp();
		btnBack.setOnClickListener(this);	
		btnShare.setOnClickListener(this);	
		// The popup receives a listener rather than a ready bean, so share content is built only
		// when the user shares.
		sharePopup = new SharePopupWindow(ArticleDetailActivity.this,
				shareListener);
	}

	private void initView() {
		// Without the "webViewerParams" extra the title stays as laid out and no fragment is
		// added, leaving the page body empty.
		webViewerParams = getIntent().getParcelableExtra("webViewerParams");
		if (webViewerParams != null && webViewerParams.getTitle() != null)
			tvTitle.setText(webViewerParams.getTitle());
		if (webViewerParams != null) {
			WebViewFragment webViewFragment = WebViewFragment
					.newInstance(webViewerParams.getUrl());
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.frangment_detail, webViewFragment).commit();
		}
	}
	

	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.rss_read_share) {
			sharePopup.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied right after super.finish so that it covers this activity's
		// close.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	private ShareListener shareListener = new ShareListener() {

		@Override
		public ShareBean getShareBean() {
			return getTheShareBean();
		}
	};
	private ShareBean getTheShareBean() {
		// Returns null when the activity was started without params.
		ShareBean shareBean = null;
		if (webViewerParams != null) {
			shareBean = new ShareBean();
			shareBean.setType(5);
			shareBean.setUrl(webViewerParams.getUrl());
			// An empty title falls back to the library's name and empty content falls back to the
			// URL, so the subject and text are never blank.
			shareBean.setSubject(TextUtils.isEmpty(webViewerParams.getTitle()) ? "天津市河东区图书馆"
					: webViewerParams.getTitle());
			shareBean.setContent(TextUtils.isEmpty(webViewerParams.getContent()) ? webViewerParams
					.getUrl() : webViewerParams.getContent());
			shareBean.setImgPath(webViewerParams.getImgUrl());
		}
		return shareBean;
	}
}
