/*
 * Exercises the subscription grid on MainActivity: tile order and what each tile opens, edit mode
 * with deletion, a user with a single stored row, and scan results returned to the screen; it also
 * tests HDsubscriptionScrollPagerAdapter on its own. open() builds a fresh MainActivity and takes
 * its GridView, so rows written to the DAO show only after the next open(). Helpers map a uuid to
 * its grid position (pos), click a tile and take what it started (tap, next, forResult), and cut
 * an intent down to its activity's simple name (screen). scanned() feeds a result back to the
 * screen as if it came from the scanner activity.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartetor.ApplicationConfig;
import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibhedongqu.ui.HDsubscriptionScrollPagerAdapter;
import com.gartetor.superlibhedongqu.ui.MainActivity;
import com.gartetor.util.NetUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	Context app;
	MainActivity main;
	GridView grid;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.settle();
		grid = (GridView) main.findViewById(R.id.gv_tjsubscription);
	}

	/**
	 * The adapter's last item is null; that slot is the add tile.
	 */
	RssChannelInfo item(int i) {
		return (RssChannelInfo) grid.getAdapter().getItem(i);
	}

	/**
	 * Gives -1 when no tile has that uuid; null items are skipped.
	 */
	int pos(String uuid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (item(i) != null && item(i).getUuid().equals(uuid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A null uuid taps the last slot, the add tile.
	 */
	Intent tap(String uuid) {
		grid.performItemClick(null, uuid == null ? grid.getAdapter().getCount() - 1 : pos(uuid), 0);
		return next();
	}

	Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Robolectric also queues a start-for-result for getNextStartedActivity; calling next() drops
	 * that copy, so a later next() sees only newer starts.
	 */
	IntentForResult forResult(int code) {
		IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		next();
		assertEquals(code, r.requestCode);
		return r;
	}

	/**
	 * getShortClassName can keep a package part; the greedy pattern drops everything up to the
	 * last dot, so "x.y.Name" becomes "Name".
	 */
	static String screen(Intent i) {
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	static WebViewerParams params(Intent i) {
		return i.getParcelableExtra("webViewerParams");
	}

	// job 6: the grid's order, the add tile, each tile's screen, unavailable and login-first apps
	@Test
	public void grid() {
		open();
		// A type-10 row with useClientTool 2 and order -1 for the guest at -1; after the second
		// open() its tile must open WebAppCommonViewer.
		RssCollectionsInfo tool = new RssCollectionsInfo();
		tool.setUuid("tool");
		tool.setResourceType(10);
		tool.setAvailable(1);
		tool.setUseClientTool(2);
		tool.setSchoolId(-1);
		tool.setUsername("guest");
		tool.setOrder(-1);
		SqliteCollectionsDao.getInstance(app).insertOrUpdate(tool);
		open();
		String[] fixed = { "fixed_my_bookshelf", "fixed_scholarship", "fixed_open_course", "fixed_my_newspaper",
				"fixed_my_video" };
		// The five fixed tiles lead the grid in this order.
		for (int i = 0; i < 5; i++) {
			assertEquals(fixed[i], item(i).getUuid());
		}
		assertNull(item(grid.getAdapter().getCount() - 1));
		assertEquals("ContentCenterResourceActivity", screen(tap(null)));
		Intent shelf = tap("fixed_my_bookshelf");
		assertEquals("BookShelf", screen(shelf));
		assertEquals("我的书架", shelf.getStringExtra("title"));
		Intent web = tap("webapp_reading");
		assertEquals("WebAppViewerActivity", screen(web));
		assertEquals("http://m.library.example/apps/reading.html", params(web).getUrl());
		assertEquals("读书活动", params(web).getTitle());
		Intent search = tap("fixed_local_library_search");
		assertEquals("WebAppViewerActivity", screen(search));
		assertEquals("http://203.0.113.10:8082/sms/opac/search/showiphoneSearch.action", params(search).getUrl());
		assertEquals("MyNewspapers", screen(tap("fixed_my_newspaper")));
		assertEquals("WebAppCommonViewer", screen(tap("tool")));
		// An unavailable app starts nothing and only shows a toast.
		assertNull(tap("webapp_ebook"));
		assertEquals("该应用暂未开放", ShadowToast.getTextOfLatestToast());
		// An app that needs a login first starts the login action with request code 992; only a
		// RESULT_OK reply then opens the app's page.
		grid.performItemClick(null, pos("webapp_borrow"), 0);
		IntentForResult login = forResult(992);
		assertEquals(ApplicationConfig.LoginAction, login.intent.getAction());
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("http://m.library.example/apps/borrow.html", params(next()).getUrl());
	}

	// job 7: edit mode and deleting a tile from grid, database, cloud and cover file
	@Test
	public void editAndDelete() throws Exception {
		// Seeds the cloud copy for reader02 at 2601 with the full app list from WEB_APPS, wrapped
		// as {"list": ...}, then logs that user in so the grid loads their rows.
		String user = "reader02", get = String.format(WebInterfaces.CLOUD_GET, 2601, user);
		String apps = NetUtil.getString(String.format(WebInterfaces.WEB_APPS, 2601));
		NetUtil.postString(String.format(WebInterfaces.CLOUD_PUT, 2601, user),
				"{\"list\":" + new JSONObject(apps).getJSONArray("apps") + "}");
		LoginHelper.getInstance().login(app, 2601, 26, user, "654321");
		Harness.settle();
		open();
		// The delete must remove this cover file for webapp_reading.
		File cover = new File(ResourcePathGenerator.getLocalImagePathById("webapp_reading"));
		cover.getParentFile().mkdirs();
		assertTrue(cover.createNewFile());
		View done = main.findViewById(R.id.vDone);
		int count = grid.getAdapter().getCount();
		// A long press enters edit mode: done shows and the null add tile leaves, so the count
		// drops by one and the last item is a real tile.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals(count - 1, grid.getAdapter().getCount());
		assertNotNull(item(count - 2));
		// Fixed tiles get no delete button.
		assertEquals(View.GONE, delete(pos("fixed_my_bookshelf")).getVisibility());
		View del = delete(pos("webapp_reading"));
		assertEquals(View.VISIBLE, del.getVisibility());
		// Deleting must remove the tile from the grid, from the DB rows of 2601/reader02, from the
		// cloud list and from disk; hd_lecture staying in the cloud shows that only this entry was
		// taken out.
		del.performClick();
		Harness.settle();
		assertEquals(-1, pos("webapp_reading"));
		for (RssCollectionsInfo c : SqliteCollectionsDao.getInstance(app).getCollections(2601, user)) {
			assertNotEquals("webapp_reading", c.getUuid());
		}
		String cloud = NetUtil.getString(get);
		assertTrue(cloud.contains("hd_lecture"));
		assertFalse(cloud.contains("webapp_reading"));
		assertFalse(cover.exists());
		// Leaving edit mode brings the add tile back: with N the first count, edit gave N − 1, the
		// delete N − 2, and done N − 1 again, whose last index N − 2 is null.
		done.performClick();
		assertEquals(View.GONE, done.getVisibility());
		assertNull(item(count - 2));
	}

	/**
	 * Builds a fresh view for position p to read its delete button.
	 */
	View delete(int p) {
		return grid.getAdapter().getView(p, null, grid).findViewById(R.id.ibtnSubscriptionDelete);
	}

	// job 6: a fixed app in a list too short for its place stays in it
	@Test
	public void shortGrid() throws Exception {
		// A logged-in user at 2601 with one stored row, fixed_my_newspaper, which the full grid
		// places fourth.
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, "shortuser", "p", "n", 2601, 1);
		RssCollectionsInfo c = RssCollectionsInfo.fromJson(new JSONObject("{uuid:fixed_my_newspaper,resourceType:10}"));
		c.setSchoolId(2601);
		c.setUsername("shortuser");
		SqliteCollectionsDao.getInstance(app).insertOrUpdate(c);
		// The grid must keep that row at index 0, followed by the add tile, rather than padding it
		// to its usual place.
		open();
		assertEquals("fixed_my_newspaper", item(0).getUuid());
		assertNull(item(1));
	}

	// job 8: the scan tile and each kind of scan result coming back to MainActivity
	@Test
	public void scan() {
		open();
		// The scan tile starts CaptureActivity2 for result with request code 991.
		grid.performItemClick(null, pos("saoyisao"), 0);
		IntentForResult scan = forResult(991);
		assertEquals("CaptureActivity2", screen(scan.intent));
		// A scanned ISBN while logged in as the guest leads first to login (992); cancelling that
		// starts nothing.
		scanned(new Intent().putExtra("CaptureIsbn", "9787111213826"));
		IntentForResult login = forResult(992);
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertNull(next());
		// A scanned URL is opened with ACTION_VIEW.
		scanned(new Intent().putExtra("CaptureIsbn", "http://m.library.example/apps/borrow.html"));
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.library.example/apps/borrow.html", view.getDataString());
		// A BORROWMACHINE: code starts CaptureISBNLoading for result 993; result code 1 from it
		// shows the already-added dialog.
		scanned(new Intent().putExtra("CaptureIsbn", "BORROWMACHINE:42"));
		IntentForResult borrow = forResult(993);
		assertEquals("CaptureISBNLoading", screen(borrow.intent));
		shadowOf(main).receiveResult(borrow.intent, 1, null);
		assertEquals(main.getString(R.string.already_add_to_bookshelf),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Other text such as hello starts nothing and only gives a toast.
		scanned(new Intent().putExtra("CaptureIsbn", "hello"));
		assertNull(next());
		assertEquals(main.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
		// inputIsbn shows the manual box; an empty box only warns, and a typed ISBN-10 with
		// hyphens is passed on as typed and hides the box.
		scanned(new Intent().putExtra("inputIsbn", true));
		View box = main.findViewById(R.id.manualInputIsbn);
		assertEquals(View.VISIBLE, box.getVisibility());
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(main.getString(R.string.scan_please_input_isbn), ShadowToast.getTextOfLatestToast());
		assertNull(next());
		((EditText) main.findViewById(R.id.etISBN)).setText("7-111-21382-3");
		main.findViewById(R.id.btnSearch).performClick();
		Intent isbn = next();
		assertEquals("CaptureISBNLoading", screen(isbn));
		assertEquals("7-111-21382-3", isbn.getStringExtra("CaptureIsbn"));
		assertEquals(View.GONE, box.getVisibility());
	}

	/**
	 * The intent names CaptureActivity2 so Robolectric matches the result to the scan started for
	 * result.
	 */
	void scanned(Intent data) {
		shadowOf(main).receiveResult(new Intent(main, com.google.zxing.client.android.CaptureActivity2.class),
				Activity.RESULT_OK, data);
		Harness.settle();
	}

	/**
	 * The uuid also serves as the channel name.
	 */
	static RssChannelInfo ch(String uuid, int type, int available, int focus) {
		RssChannelInfo c = new RssChannelInfo();
		c.setUuid(uuid);
		c.setChannel(uuid);
		c.setResourceType(type);
		c.setAvailable(available);
		c.setFocus(focus);
		return c;
	}

	// job 15: the scroll pager adapter's count, move, tile kinds and delete listener
	@Test
	public void scrollPagerAdapter() {
		RssChannelInfo shelf = ch("fixed_my_bookshelf", 10, 1, 1), web = ch("w", 10, 1, 0), rss = ch("r", 2, 1, 0),
				off = ch("x", 10, 0, 0);
		List<RssChannelInfo> list = new ArrayList<RssChannelInfo>(Arrays.asList(shelf, web, rss, off, null));
		// Outside edit mode the count includes the trailing null, whose view shows the add notice.
		HDsubscriptionScrollPagerAdapter a = new HDsubscriptionScrollPagerAdapter(app, list);
		assertEquals(5, a.getCount());
		assertEquals(View.VISIBLE, a.getView(4, null, true).findViewById(R.id.llSubscriptionAddNotice).getVisibility());
		// Edit mode drops the null, leaving a count of 4.
		a.setEditMode(true);
		assertEquals(4, a.getCount());
		// Cover by kind: the fixed bookshelf gets its own icon, a type-10 app the default app
		// icon, a type-2 channel the RSS icon.
		int[] icons = { R.drawable.channel_my_bookshelf, R.drawable.channel_webapp_default,
				R.drawable.channel_rss_nomal_icon };
		for (int i = 0; i < 3; i++) {
			ImageView cover = (ImageView) a.getView(i, null, true).findViewById(R.id.ivSubscriptionItemCover);
			assertEquals(icons[i], shadowOf(cover.getDrawable()).getCreatedFromResId());
		}
		// An item with available 0 gets a half-transparent grey background, alpha 128 of 255.
		View grey = a.getView(3, null, true).findViewById(R.id.vContainer);
		assertEquals(Color.argb(128, 0xa7, 0xa7, 0xa7), ((ColorDrawable) grey.getBackground()).getColor());
		final Object[] got = new Object[2];
		a.setOnItemDeleteListener(new HDsubscriptionScrollPagerAdapter.OnItemDeleteListener() {
			public void onDelete(RssChannelInfo c, int p) {
				got[0] = c;
				got[1] = p;
			}
		});
		// The fixed tile has no delete button; the RSS tile's button reports the item and its
		// position, 2.
		assertEquals(View.GONE, a.getView(0, null, true).findViewById(R.id.ibtnSubscriptionDelete).getVisibility());
		View del = a.getView(2, null, true).findViewById(R.id.ibtnSubscriptionDelete);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertArrayEquals(new Object[] { rss, 2 }, got);
		// exchange moves rather than swaps: shelf leaves index 0 and is inserted at 2, so web and
		// rss shift up.
		a.exchange(0, 2);
		assertEquals(Arrays.asList(web, rss, shelf, off, null), list);
	}
}
