/*
 * Robolectric tests for the personal centre, login and subscription sync, run against the HTTP
 * server that Harness starts and proxies to. Helpers build screens the way a user reaches them
 * (splash, then main, then centre) and read what a screen started. They also seed or inspect both
 * the cloud list and the local collections for school 2601. Each sync test makes its own username,
 * because the server is started once and keeps its data across tests.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibhedongqu.ui.LoginTianJin;
import com.gartetor.superlibhedongqu.ui.LogoTianJin;
import com.gartetor.superlibhedongqu.ui.MainActivity;
import com.gartetor.superlibhedongqu.ui.PersonalCenterActivity;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LoginInfoActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	Context app;
	SqliteCollectionsDao dao;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
		dao = SqliteCollectionsDao.getInstance(app);
	}

	/**
	 * Reaches the personal centre as a user would: build the splash, settle so it has started
	 * MainActivity, follow to it, then tap its login button and follow again.
	 */
	PersonalCenterActivity center() throws Exception {
		Activity logo = Robolectric.buildActivity(LogoTianJin.class).setup().get();
		Harness.settle();
		MainActivity main = Harness.follow(logo);
		main.findViewById(R.id.btnLogin).performClick();
		return Harness.follow(main);
	}

	/**
	 * Robolectric removes the intent it returns, so a second call sees the next start or null.
	 */
	Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Asks the package manager which activity would handle the intent, so intents without an
	 * explicit component can still be checked by class name.
	 */
	String resolve(Intent i) {
		return app.getPackageManager().resolveActivity(i, 0).activityInfo.name;
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * nanoTime makes the name unique, so the cloud list for it starts empty; the login is saved
	 * online for school 2601, area 26.
	 */
	String user(String prefix) {
		String u = prefix + System.nanoTime();
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, u, "", "", 2601, 26);
		return u;
	}

	String cloud(String u) {
		return NetUtil.getString(String.format(WebInterfaces.CLOUD_GET, 2601, u));
	}

	List<String> local(String u) {
		List<String> ids = new ArrayList<String>();
		for (RssCollectionsInfo c : dao.getCollections(2601, u)) {
			ids.add(c.getUuid());
		}
		return ids;
	}

	void add(String u, String uuid) {
		RssCollectionsInfo c = new RssCollectionsInfo();
		c.setUuid(uuid);
		c.setChannel(uuid);
		c.setSchoolId(2601);
		c.setUsername(u);
		dao.insertOrUpdate(c);
	}

	/**
	 * Builds a fresh MainActivity and lists its subscription grid, with each channel followed by a
	 * comma and + for a null item, for example "云一,河东讲坛,+".
	 */
	String grid(String u) throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.settle();
		Adapter a = ((GridView) m.findViewById(R.id.gv_tjsubscription)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			RssChannelInfo c = (RssChannelInfo) a.getItem(i);
			sb.append(c == null ? "+" : c.getChannel() + ",");
		}
		return sb.toString();
	}

	/**
	 * Returns the latest toast, so a step that shows none would return the previous one.
	 */
	String login(Activity l, String u, String p) {
		((EditText) l.findViewById(R.id.etUsername)).setText(u);
		((EditText) l.findViewById(R.id.etPassword)).setText(p);
		l.findViewById(R.id.btnLogin).performClick();
		Harness.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	// job 9: logged-out personal centre: header, header tap and login-only item lead to LoginTianJin
	@Test
	public void loggedOutCentreLeadsToLogin() throws Exception {
		PersonalCenterActivity c = center();
		assertEquals(View.VISIBLE, c.findViewById(R.id.tvUnlogin).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.ll_userInfo).getVisibility());
		ImageView avatar = (ImageView) c.findViewById(R.id.civAvatar);
		// A logged-out centre shows the default header drawable.
		assertEquals(R.drawable.header, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		c.findViewById(R.id.llHeader).performClick();
		assertEquals(LoginTianJin.class.getName(), resolve(next(c)));
		c.findViewById(R.id.tvBorrowing).performClick();
		// The login-only item starts nothing; it shows the please-login dialog instead.
		assertNull(next(c));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.please_login_msg), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.settle();
		assertEquals(LoginTianJin.class.getName(), resolve(next(c)));
	}

	// job 9: logged-in header shows name and account; items open their screens
	@Test
	public void loggedInCentreOpensItems() throws Exception {
		// The arguments are mode, account, password, display name, school id and area id, as the
		// getters in loginFromHeader read them back.
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, "reader01", "123456", "张三", 2601, 26);
		PersonalCenterActivity c = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals(View.GONE, c.findViewById(R.id.tvUnlogin).getVisibility());
		assertEquals("张三", text(c, R.id.tvName));
		assertEquals("reader01", text(c, R.id.tvAccount));
		// ids and to are parallel arrays: the item at index i must open the class at index i.
		int[] ids = { R.id.tvBorrowing, R.id.tvStore, R.id.tvFeedback, R.id.llHeader };
		List<Class<?>> to = Arrays.<Class<?>> asList(BorrowingInformationLoading.class, RssFavoriteActivity.class,
				FeedbackActivity.class, LoginInfoActivity.class);
		for (int i = 0; i < ids.length; i++) {
			c.findViewById(ids[i]).performClick();
			assertEquals(to.get(i).getName(), next(c).getComponent().getClassName());
		}
	}

	// job 10: login from the header: school name, empty name, wrong password, success
	@Test
	public void loginFromHeader() throws Exception {
		PersonalCenterActivity c = center();
		c.findViewById(R.id.llHeader).performClick();
		Intent i = next(c);
		// Makes the intent explicit so buildActivity can use it.
		i.setClassName(app, resolve(i));
		LoginTianJin l = Robolectric.buildActivity(LoginTianJin.class, i).setup().get();
		assertEquals("天津市河东区图书馆", text(l, R.id.tvSchoolName));
		// A single space counts as an empty user name.
		assertEquals("请输入用户名", login(l, " ", "123456"));
		assertEquals("用户名或密码错误", login(l, "reader01", "1"));
		// A wrong password keeps the login screen open.
		assertFalse(l.isFinishing());
		login(l, "reader01", "123456");
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertEquals(SaveLoginInfo.LOGIN_ONLINE, SaveLoginInfo.getMode(app));
		assertEquals("张三", SaveLoginInfo.getName(app));
		assertEquals(2601, SaveLoginInfo.getSchoolId(app));
		assertEquals(26, SaveLoginInfo.getAreaId(app));
	}

	// job 11: logged in, the grid shows the school's apps and the first sync uploads them
	@Test
	public void gridShowsSchoolAppsAndFirstSyncUploads() throws Exception {
		String u = user("grid");
		assertTrue(grid(u).contains("河东讲坛,"));
		assertTrue(cloud(u).contains("\"hd_lecture\""));
		// The same sync also stores 11 rows locally.
		assertEquals(11, local(u).size());
	}

	// job 11: a conflict takes the cloud's list; cleared local rows come back from the cloud
	@Test
	public void conflictTakesCloudListAndCloudRefillsLocal() throws Exception {
		String u = user("conflict");
		// Seeding the cloud before the first launch makes it differ from the local list, which is
		// the conflict case.
		NetUtil.postString(String.format(WebInterfaces.CLOUD_PUT, 2601, u),
				"{\"list\":[{\"uuid\":\"x1\",\"channel\":\"云一\"},{\"uuid\":\"hd_lecture\",\"channel\":\"河东讲坛\"}]}");
		// Only the two cloud channels and the add tile remain.
		assertEquals("云一,河东讲坛,+", grid(u));
		assertEquals(Arrays.asList("x1", "hd_lecture"), local(u));
		dao.delete("x1", 2601, u);
		dao.delete("hd_lecture", 2601, u);
		// A fresh binder's sync refills the deleted rows from the cloud, in the cloud's order.
		binder().updateSubscription();
		Harness.settle();
		assertEquals(Arrays.asList("x1", "hd_lecture"), local(u));
	}

	/**
	 * Each call creates a new service, so a listener only sees syncs run through the same binder.
	 */
	RssCloudService.RssCloudBinder binder() {
		return (RssCloudService.RssCloudBinder) Robolectric.buildService(RssCloudService.class).create().get()
				.onBind(null);
	}

	// sync rules: same set in another order is no conflict; a differing set is, and keepLocal uploads
	@Test
	public void syncRules() throws Exception {
		String u = user("rules");
		add(u, "a");
		add(u, "b");
		// seen[0] counts conflicts and seen[1] counts finished syncs.
		final int[] seen = new int[2];
		RssCloudService.RssCloudBinder b = binder();
		b.addRssCloudListener(new RssCloudService.RssCloudListener() {
			public void onUpdateSubscriptonConflict() {
				seen[0]++;
			}

			public void onUpdateDone() {
				seen[1]++;
			}
		});
		b.updateSubscription();
		Harness.settle();
		// Reordering keeps the same set of uuids, so this sync ends as done rather than as a
		// conflict, giving {0, 2}.
		dao.updateOrder(Arrays.asList("b", "a"), 2601, u);
		b.updateSubscription();
		Harness.settle();
		assertArrayEquals(new int[] { 0, 2 }, seen);
		// A third uuid makes the sets differ: a conflict is reported and nothing is uploaded until
		// the choice is made.
		add(u, "c");
		b.updateSubscription();
		Harness.settle();
		assertArrayEquals(new int[] { 1, 2 }, seen);
		assertFalse(cloud(u).contains("\"c\""));
		// true keeps the local list: it is uploaded, the sync completes and c stays local.
		b.updateSubscriptionConfict(true);
		Harness.settle();
		assertArrayEquals(new int[] { 1, 3 }, seen);
		assertTrue(cloud(u).contains("\"c\""));
		assertTrue(local(u).contains("c"));
	}

	// job 11: offline re-login: a new LoginService makes a saved login offline, MainActivity logs in again
	@Test
	public void offlineLoginTurnsOnlineAgain() throws Exception {
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, "reader02", "bad", "李四", 2601, 26);
		Harness.bindServices();
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		// With the password bad, the main screen's re-login fails, so the mode stays offline and
		// no activity is started.
		grid("reader02");
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, "reader02", "654321", "李四", 2601, 26);
		Harness.bindServices();
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		// With the right password, the same main-screen flow turns the login online again.
		grid("reader02");
		assertEquals(SaveLoginInfo.LOGIN_ONLINE, SaveLoginInfo.getMode(app));
	}
}
