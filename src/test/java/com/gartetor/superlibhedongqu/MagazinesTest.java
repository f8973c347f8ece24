/*
 * Checks the hot-magazine grid of ContentCenterResourceActivity: its items and cached covers, the
 * intent for opening one, and a recreated screen keeping its list while the server would return
 * none. It also checks the retry view. A second in-test HTTP server answers with the mutable
 * answer body, and proxy switches all HTTP between it and the Harness server.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MagazinesTest {
	/**
	 * The body served by the in-test server; the test changes it midway to an answer with no
	 * channel list.
	 */
	String answer = "{\"channelList\":[]}";

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	static void proxy(HttpServer s) {
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
	}

	// Job 13: hot magazines: list and covers, open, restored state, empty answer or one with no list shows retry, retry reloads.
	@Test
	public void magazines() throws Exception {
		var ac = Robolectric.buildActivity(ContentCenterResourceActivity.class).setup();
		Harness.settle();
		GridView g = ac.get().findViewById(R.id.gvMagezin);
		assertEquals("mag_duzhe mag_qingnian mag_kexue", NewspapersTest.items(g));
		for (int i = 0; i < 3; i++) {
			String id = ((RssChannelInfo) g.getItemAtPosition(i)).getUuid();
			// Each cover is on disk at the path derived from the item's uuid.
			assertTrue(new File(ResourcePathGenerator.getLocalIconPathByUrlMd5(id)).isFile());
			assertTrue(((ImageView) g.getChildAt(i).findViewById(R.id.rss_icon)).getDrawable() instanceof BitmapDrawable);
		}
		g.getChildAt(1).performClick();
		Intent open = shadowOf(ac.get()).getNextStartedActivity();
		assertEquals(RssChannelContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("contentCenter", open.getStringExtra("from"));
		assertEquals(1, open.getIntExtra("position", -1));
		assertEquals("33", open.getStringExtra("cataId"));
		// Port 0 picks a free port.
		HttpServer stub = HttpServer.create(new InetSocketAddress(0), 0);
		stub.createContext("/", h -> {
			byte[] b = answer.getBytes();
			h.sendResponseHeaders(200, b.length);
			h.getResponseBody().write(b);
			h.close();
		});
		stub.start();
		proxy(stub);
		// The server would now return an empty list, so 3 items after recreate show the list came
		// from saved state.
		ac.recreate();
		Harness.settle();
		assertEquals(3, ((GridView) ac.get().findViewById(R.id.gvMagezin)).getAdapter().getCount());
		Activity b = Robolectric.buildActivity(ContentCenterResourceActivity.class).setup().get();
		Harness.settle();
		// The retry label is the first child of the container's first child.
		TextView retry = (TextView) ((ViewGroup) ((ViewGroup) b.findViewById(R.id.loadStateContainer)).getChildAt(0)).getChildAt(0);
		assertEquals(b.getString(R.string.retry_load), retry.getText());
		answer = "{}";
		retry.performClick();
		Harness.settle();
		stub.stop(0);
		// An answer without channelList also leaves retry showing.
		assertEquals(View.VISIBLE, retry.getVisibility());
		// Back on the Harness server, retry loads the three magazines and hides the load-state
		// views.
		proxy(Harness.server);
		retry.performClick();
		Harness.settle();
		assertEquals(3, ((GridView) b.findViewById(R.id.gvMagezin)).getAdapter().getCount());
		assertEquals(View.GONE, b.findViewById(R.id.loadStateContainer).getVisibility());
	}
}
