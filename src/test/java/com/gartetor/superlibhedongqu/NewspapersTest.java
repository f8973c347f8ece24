/*
 * Drives MyNewspapers through login, the stored newspaper list, drag reordering, opening a paper
 * and logout. It reads the grid with items and sends drag gestures with touch. Rows go straight
 * into the collections DAO, and activity results are delivered with a pause and resume around
 * them.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.*;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibhedongqu.fragment.NewsPapersFragement;
import com.gartetor.superlibhedongqu.ui.LoginTianJin;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.contentcenter.NPSubscriptionActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest {

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	/**
	 * Space-separated uuids, with + for a null item, as in "n0 n1 n2 +".
	 */
	static String items(AdapterView<?> g) {
		String s = "";
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			RssChannelInfo c = (RssChannelInfo) g.getAdapter().getItem(i);
			s += (c == null ? "+" : c.getUuid()) + " ";
		}
		return s.trim();
	}

	/**
	 * Places the event 5 px inside the child's top-left corner, in grid coordinates.
	 */
	static void touch(View g, int action, View at) {
		g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.getX() + 5, at.getY() + 5, 0));
	}

	// Job 12: my newspapers: login button, stored list with add tile, drag order, open, last read first once, logout.
	@Test
	public void newspapers() throws Exception {
		var ac = Robolectric.buildActivity(MyNewspapers.class).setup();
		Activity a = ac.get();
		Harness.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.unloginView).getVisibility());
		a.findViewById(R.id.btnLogin).performClick();
		var login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginTianJin.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(NewsPapersFragement.LOGIN_REQUEST, login.requestCode);
		var app = RuntimeEnvironment.getApplication();
		SaveLoginInfo.saveLogin(app, SaveLoginInfo.LOGIN_ONLINE, "npuser", "p", "n", 2601, 1);
		var dao = SqliteCollectionsDao.getInstance(app);
		for (int i = 0; i < 4; i++) {
			// n0 to n2 get resourceType 2 and n3 gets 1, so only the first three show in the grid.
			var c = RssCollectionsInfo.fromJson(new JSONObject("{uuid:n" + i + ",resourceType:" + (i < 3 ? 2 : 1) + "}"));
			c.setSchoolId(2601);
			c.setUsername("npuser");
			c.setOrder(i);
			dao.insertOrUpdate(c);
		}
		// The result arrives between pause and resume, as Android delivers it.
		ac.pause();
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		ac.resume();
		Harness.settle();
		GridView g = a.findViewById(R.id.gvNewspaper);
		assertEquals(View.GONE, a.findViewById(R.id.unloginView).getVisibility());
		assertEquals("n0 n1 n2 +", items(g));
		g.getChildAt(3).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(NPSubscriptionActivity.class.getName(), add.getComponent().getClassName());
		// The add tile passes resource type 2, the type the shown papers have.
		assertEquals(2, ((RssCataInfo) add.getSerializableExtra("cata")).getResourceType());
		// Holding for a second starts the drag on n0, and moving to and releasing on the third
		// cell drops it there, giving n1n2n0n3 with n3 untouched.
		touch(g, MotionEvent.ACTION_DOWN, g.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(g, MotionEvent.ACTION_MOVE, g.getChildAt(2));
		touch(g, MotionEvent.ACTION_UP, g.getChildAt(2));
		Harness.settle();
		String order = "";
		for (RssCollectionsInfo c : dao.getCollections(2601, "npuser"))
			order += c.getUuid();
		assertEquals("n1n2n0n3", order);
		// After the drag, position 1 holds n2.
		g.getChildAt(1).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(RssChannelContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n2", ((RssChannelInfo) open.getParcelableExtra("channelInfo")).getUuid());
		// Resuming after reading n2 puts it first.
		ac.pause().resume();
		Harness.settle();
		assertEquals("n2 n1 n0 +", items(g));
		// A further resume keeps the order.
		ac.pause().resume();
		assertEquals("n2 n1 n0 +", items(g));
		// Switching to UNLOGIN empties the grid and shows the login view again on resume.
		SaveLoginInfo.setMode(app, SaveLoginInfo.UNLOGIN);
		ac.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.unloginView).getVisibility());
		assertEquals("", items(g));
	}
}
