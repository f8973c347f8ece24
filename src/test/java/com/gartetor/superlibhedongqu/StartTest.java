/*
 * Drives the app from its launcher entry: the splash activity LogoTianJin, the MainActivity it
 * leads to, deep links, release of resources when the main screen closes, and tab, swipe and back
 * handling on the main pager. main() builds the splash with a given intent, requires it to finish
 * on its own and returns the MainActivity that Harness.follow gives for it. tabs() and text() read
 * views from such a screen, and WebPagesTest reuses tabs(). Each test begins with Harness.setUp.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.school.LoginHelper;
import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.superlibhedongqu.ui.LoginTianJin;
import com.gartetor.superlibhedongqu.ui.LogoTianJin;
import com.gartetor.superlibhedongqu.ui.MainActivity;
import com.gartetor.superlibhedongqu.widget.SelectBar2Menu;
import com.gartetor.ui.CaptureISBNLoading;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	static MainActivity main(Intent intent) throws Exception {
		Activity logo = Robolectric.buildActivity(LogoTianJin.class, intent).setup().get();
		Harness.settle();
		assertTrue(logo.isFinishing());
		return Harness.follow(logo);
	}

	/**
	 * The tab views are the children of the SelectBar2Menu container; a child's index is the pager
	 * page it selects, as tabsAndBack shows.
	 */
	static ViewGroup tabs(Activity main) {
		return ((SelectBar2Menu) main.findViewById(R.id.topMenu)).getContainer();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// job 1: the launcher's splash seeds school 2601 and its area, then opens the main screen
	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LogoTianJin.class.getName(), launcher.getComponent().getClassName());
		MainActivity main = main(launcher);
		// After the splash, school 2601 and area 26 must be in their tables.
		assertEquals("天津市河东区图书馆", SqliteSchoolsDao.getInstance(app).get(2601).getName());
		assertEquals(26, SqliteAreaDao.getInstance(app).get(26).getId());
		assertEquals("河东区图书馆", text(main, R.id.tvTitle));
		assertEquals(4, tabs(main).getChildCount());
		assertEquals("读者须知", ((TextView) tabs(main).getChildAt(3)).getText().toString());
		// A login screen built afterwards must show the name of the seeded school 2601.
		Activity login = Robolectric.buildActivity(LoginTianJin.class).setup().get();
		assertEquals("天津市河东区图书馆", text(login, R.id.tvSchoolName));
	}

	// job 2: goethe://ISBN given to the splash ends in CaptureISBNLoading with that ISBN
	@Test
	public void deepLink() throws Exception {
		// An empty host, and an ISBN under another scheme, must both end on the main screen with
		// nothing started after it.
		for (String bad : new String[] {"goethe://", "http://9787111213826"}) {
			assertNull(shadowOf(main(new Intent(Intent.ACTION_VIEW, Uri.parse(bad)))).getNextStartedActivity());
		}
		// Only the goethe scheme with an ISBN as host passes that ISBN on as the CaptureIsbn
		// extra.
		MainActivity main = main(new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://9787111213826")));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureISBNLoading.class.getName(), next.getComponent().getClassName());
		assertEquals("9787111213826", next.getStringExtra("CaptureIsbn"));
	}

	// job 1: the main screen lets go of its services and login listeners when it closes
	@Test
	public void closeReleases() throws Exception {
		// Robolectric by default calls onServiceDisconnected when a service is unbound; turning
		// that off means the screen must release everything on its own destroy path.
		shadowOf((Application) app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
		// listeners is private, so it is read by reflection; its size is read twice from the same
		// List object, so adds and removes in between are seen as long as the field is not
		// reassigned.
		Field f = LoginHelper.class.getDeclaredField("listeners");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(LoginHelper.getInstance());
		int before = listeners.size();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.settle();
		c.destroy();
		Harness.settle();
		// Every listener the screen added must be gone again and every bound service unbound.
		assertEquals(before, listeners.size());
		assertEquals(0, shadowOf((Application) app).getBoundServiceConnections().size());
	}

	// job 3: tabs change the page, swiping doesn't, back goes to page 0, two backs within 2 s close every screen
	@Test
	public void tabsAndBack() throws Exception {
		MainActivity main = main(new Intent());
		ViewPager pager = (ViewPager) main.findViewById(R.id.myContentContainer);
		// Tab index 2 selects page 2; back from a page other than 0 returns to page 0 instead of
		// closing.
		tabs(main).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// Sends one leftward drag at y = 100: x = 300 with action 0 (DOWN), then 270 down to 30
		// with 2 (MOVE), and 0 with 1 (UP). The page must stay at 0, so swiping does not turn
		// pages.
		for (int x = 300, a = 0; x >= 0; x -= 30, a = x > 0 ? 2 : 1) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, 100, 0));
		}
		assertEquals(0, pager.getCurrentItem());
		// A second screen is kept open to check that the final double back closes it too.
		Activity other = Robolectric.buildActivity(LoginTianJin.class).setup().get();
		// The first back on page 0 only shows the exit hint.
		main.onBackPressed();
		assertEquals(app.getString(R.string.hint_app_exit), ShadowToast.getTextOfLatestToast());
		// Waiting 3 s lets the 2 s window run out, so the next back counts as a first press again
		// and closes nothing; the press right after it is the second within the window.
		Thread.sleep(3000);
		main.onBackPressed();
		assertFalse(main.isFinishing() || other.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing() && other.isFinishing());
	}
}
