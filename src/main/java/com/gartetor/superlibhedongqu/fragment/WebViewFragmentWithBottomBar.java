package com.gartetor.superlibhedongqu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.document.WebViewerParams;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.logic.WebHtmlAsyncTask;
import com.gartetor.superlibhedongqu.ui.ArticleDetailActivity;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.NetUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragmentWithBottomBar extends Fragment implements LoadStateFragment.OnReloadClickListener,AsyncTaskListener{

	public static final String JSBRIDGE_PROTOCOL = "jsbridge://";
	public static final String JSBRIDGE_READY = "NotificationReady";
	public static final String CLIENT_OPEN_URL = "CLIENT_OPEN_URL";
	
	private WebView wvRssContent;
	private WebHtmlAsyncTask task;
	private String url;
	private View waitView;
	private static final String URL_VALUE = "urlValue";
	
	private LoadSateCallback loadSateCallback;
	private View loadStateContainer;
	
	/**
	 * The URL travels in the fragment arguments, which survive recreation, so loadData can fetch
	 * it again later.
	 */
	public static WebViewFragmentWithBottomBar newInstance(String url){
		WebViewFragmentWithBottomBar webviewFragment=new WebViewFragmentWithBottomBar();
		Bundle argus=new Bundle();
		argus.putString(URL_VALUE, url);
		webviewFragment.setArguments(argus);
		return webviewFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only one load-state callback is attached per instance; onDestroy resets the field to
		// null.
		if (loadSateCallback == null) {
			loadSateCallback = (LoadSateCallback) LoadStateFragment.getInstanceAndCommit(this, 
					getChildFragmentManager(), R.id.loadStateContainer, 1);
		}
		// Setup has to precede loadData, since onPostExecute writes the fetched HTML directly into
		// the configured WebView.
		initWView();
		loadData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWView() {
		WebSettings settings = wvRssContent.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		// Exposes JsBridge to page script as the global object androidjsbridge.
		wvRssContent.addJavascriptInterface(new JsBridge(), "androidjsbridge");
		wvRssContent.setWebChromeClient(new WebChromeClient());
		wvRssContent.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress view made visible in onPreExecute is hidden here when the page
				// finishes.
				waitView.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bOverride;
				// Bridge URLs are consumed here and never loaded
				if (url.startsWith(JSBRIDGE_PROTOCOL)) {
					if (url.contains(JSBRIDGE_READY)) {
						wvRssContent.loadUrl("javascript:jsBridge.setDevice('android')");
					}
					bOverride = true;
				} else {
					bOverride = super.shouldOverrideUrlLoading(view, url);
				}
				return bOverride;
			}
		});
	}

	private void loadData() {
		// Without arguments or without a URL nothing is fetched. An unfinished task is cancelled
		// before the new one starts, so repeated reload clicks keep a single fetch in flight.
		if (getArguments() != null) {
			url = getArguments().getString(URL_VALUE);
			if (url != null) {
				if (task != null && !task.isFinished()) {
					task.cancel(true);
				}
				task = new WebHtmlAsyncTask(this);
				task.execute(url);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_fragment, container, false);
		wvRssContent = (WebView) view.findViewById(R.id.wvContent);
		waitView = view.findViewById(R.id.waitPressBar);
		loadStateContainer = view.findViewById(R.id.loadStateContainer);
		// Shown only by onPostExecute when the fetch returns no content.
		loadStateContainer.setVisibility(View.GONE);
		return view;
	}


	public void dealNotification(String name, String value) {
		// The check uses endsWith, so a prefixed name such as one ending in CLIENT_OPEN_URL still
		// matches; all other names do nothing.
		if (name.endsWith(CLIENT_OPEN_URL)) {
			WebViewerParams webParams = getOpenWebInfo(value);
			if (webParams != null) {
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("webViewerParams", webParams);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * Builds viewer parameters from the webUrl and title keys; a missing key becomes an empty
	 * string through optString. When the text is not valid JSON the result is null and no activity
	 * is started.
	 */
	private WebViewerParams getOpenWebInfo(String jsonObject) {
		WebViewerParams webParams = null;
		try {
			JSONObject json = new JSONObject(jsonObject);
			webParams = new WebViewerParams();
			webParams.setUrl(json.optString("webUrl"));
			webParams.setTitle(json.optString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			webParams = null;
		}
		return webParams;
	}

	/**
	 * Holds a notification's name and value until the UI thread runs dealNotification with them.
	 */
	class DealNotificationRunnable implements Runnable {

		private String name;
		private String value;

		public DealNotificationRunnable(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public void run() {
			dealNotification(name, value);
		}
	}

	private class JsBridge {

		public JsBridge() {
		}

		@JavascriptInterface
		public void postNotification(String name, String value) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new DealNotificationRunnable(name, value));
			}
		}
	}
	
	private void removeloadState(){
		loadStateContainer.setVisibility(View.GONE);
		if(loadSateCallback != null){
			// Signals success to the load-state fragment via the child fragment manager that holds
			// it.
			loadSateCallback.loadSuccess(getChildFragmentManager());
		}
	}

	@Override
	public void onReloadClick() {
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the callback nulled, a pending delayed failure report finds nothing to call and
		// does nothing.
		loadSateCallback = null;
		if(task != null && !task.isFinished()){
			task.cancel(true);
		}
	}
	
	@Override
	public void onPreExecute() {
		waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateProgress(Object obj) {

	}

	@Override
	public void onPostExecute(Object obj) {
		// The result must be a String; null or empty content is treated as a failed fetch.
		String content = (String) obj;
		if (content == null || StringUtil.isEmpty(content)) {
			if (!NetUtil.checkNetwork(getActivity())){
				ToastManager.showTextToast(getActivity(), getString(R.string.no_networks));
			}
			loadStateContainer.setVisibility(View.VISIBLE);
			// The failure is passed on after a 500 ms delay; the runnable checks both the callback
			// and the activity, since either may be gone by then.
			loadStateContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadSateCallback != null && null != getActivity()) {
						loadSateCallback.loadFailed(getString(R.string.retry_load), 0);
					}
				}
			}, 500);
		} else {
			// Loads the HTML as text/html in UTF-8 with a fixed base URL, which resolves relative
			// links and resources inside the content.
			wvRssContent.loadDataWithBaseURL("http://203.0.113.10:9080", content, 
					"text/html", "utf-8", null);
			removeloadState();
		}
	}
}
