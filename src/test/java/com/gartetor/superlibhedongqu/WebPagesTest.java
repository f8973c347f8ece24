/*
 * Checks the web-backed screens: a web tab of MainActivity, the JavaScript bridge call that opens
 * a news article, the retry control after a failed load, ArticleDetailActivity with its share
 * intent, and WebViewFragmentWithBottomBar on its own. page() reads the HTML from the last
 * loadDataWithBaseURL call on the wvContent WebView, so it sees what a fragment handed to the view
 * rather than a URL it loaded. host() puts a fragment into a bare FragmentActivity and settles.
 * article() opens the article screen and presses share, leaving the chooser as its next started
 * activity.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.superlibhedongqu.fragment.WebViewFragment;
import com.gartetor.superlibhedongqu.fragment.WebViewFragmentWithBottomBar;
import com.gartetor.superlibhedongqu.ui.ArticleDetailActivity;
import com.gartetor.superlibhedongqu.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * SMS is the base of the pages the tests request; NEWS and TITLE are the article the news tab
	 * links to and the title it must carry.
	 */
	static final String SMS = "http://203.0.113.20:9080/sms/", NEWS = SMS + "opac/news/news1.html",
			TITLE = "河东区图书馆寒假开放时间调整";

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	/**
	 * Only content given through loadDataWithBaseURL is seen here; a page loaded by URL would not
	 * show.
	 */
	static String page(View v) {
		return shadowOf((WebView) v.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
	}

	static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		Harness.settle();
		return a;
	}

	// job 4: a web tab shows its page; the news page's CLIENT_OPEN_URL opens the article
	@Test
	public void webTabAndNews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.myContentContainer);
		StartTest.tabs(main).getChildAt(2).performClick();
		Harness.settle();
		assertTrue(page(pager.getChildAt(2)).contains("馆藏图书约三十万册"));
		// Tab 1's page must contain a postNotification call; the regex takes its name and its
		// quoted argument.
		WebView web = (WebView) pager.getChildAt(1).findViewById(R.id.wvContent);
		Matcher m = Pattern.compile("postNotification\\('(\\w+)', '(.*?)'\\)").matcher(page(web));
		assertTrue(m.find());
		// The bridge is registered as androidjsbridge. Its method is called by reflection as the
		// page would call it, with &quot; turned back into quotes as HTML parsing would do, and
		// setAccessible lets the call through even when the bridge's class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("androidjsbridge");
		Method post = bridge.getClass().getMethod("postNotification", String.class, String.class);
		post.setAccessible(true);
		post.invoke(bridge, m.group(1), m.group(2).replace("&quot;", "\""));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		WebViewerParams p = next.getParcelableExtra("webViewerParams");
		assertEquals(TITLE, p.getTitle());
		assertEquals(NEWS, p.getUrl());
	}

	// job 4: a page the server lacks shows the retry control, whose tap loads again
	@Test
	public void failedLoadRetries() throws Exception {
		// The server lacks this page, so the load-state box shows with the retry text as the first
		// child of its first child.
		ViewGroup box = (ViewGroup) host(WebViewFragment.newInstance(SMS + "none.html")).findViewById(R.id.loadStateContainer);
		TextView retry = (TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(retry.getContext().getString(R.string.retry_load), retry.getText().toString());
		// Tapping retry hides it at once while the page loads again; after the second failure it
		// shows again.
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		Harness.settle();
		assertEquals(View.VISIBLE, retry.getVisibility());
	}

	/**
	 * Share is pressed right after settling, so the chooser is the next started activity.
	 */
	static ArticleDetailActivity article(WebViewerParams p) {
		ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent().putExtra("webViewerParams", p)).setup().get();
		Harness.settle();
		a.findViewById(R.id.rss_read_share).performClick();
		return a;
	}

	// job 5: the article screen shows its title and page, shares through the chooser, back closes it
	@Test
	public void article() throws Exception {
		WebViewerParams p = new WebViewerParams();
		p.setTitle(TITLE);
		p.setUrl(NEWS);
		ArticleDetailActivity a = article(p);
		assertEquals(TITLE, ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(page(a.findViewById(R.id.frangment_detail)).contains("周一闭馆整理"));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(NEWS));
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// With an empty title the share subject falls back to the same library name StartTest
		// reads for school 2601.
		p.setTitle("");
		send = shadowOf(article(p)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("天津市河东区图书馆", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// jobs 4 and 14: a page still loading when its screen closes is dropped
	@Test
	public void closedWhileLoading() {
		// Has no assertion: each fragment is attached with executePendingTransactions before
		// destroy so its load is under way, and the test fails only if finishing that load after
		// destroy throws.
		for (Fragment f : new Fragment[] { WebViewFragment.newInstance(SMS + "none.html"),
				WebViewFragmentWithBottomBar.newInstance(SMS + "none.html") }) {
			ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
			c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
			c.get().getSupportFragmentManager().executePendingTransactions();
			c.destroy();
			Harness.settle();
		}
	}

	// job 14: WebViewFragmentWithBottomBar in a plain FragmentActivity shows its page
	@Test
	public void bottomBarFragment() throws Exception {
		// The page is found from the activity's content root, so the fragment needs no host beyond
		// a plain FragmentActivity.
		View root = host(WebViewFragmentWithBottomBar.newInstance(SMS + "bggk/bggk.html")).findViewById(android.R.id.content);
		assertTrue(page(root).contains("馆藏图书约三十万册"));
	}
}
