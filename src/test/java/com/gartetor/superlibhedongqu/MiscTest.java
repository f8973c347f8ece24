/*
 * Covers WebAppIcon parsing and its download-then-cache icon loading, and the push-click
 * broadcast. It also covers the WeChat share entry activity for each media type, with its return
 * to the main screen, and the new-version dialog. All run on the app's own receivers and
 * activities under Harness.
 */
package com.gartetor.superlibhedongqu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.superlibhedongqu.ui.MainActivity;
import com.gartetor.superlibhedongqu.wxapi.WxDataGetActivity;
import com.gartetor.ui.*;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the last activity that wx built, so wxDataGet can drive its lifecycle afterwards.
	 */
	ActivityController<WxDataGetActivity> wx;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	// Job 16: WebAppIcon parsing and icon loading: download, cache hit, broken cache file.
	@Test
	public void webAppIcon() throws Exception {
		// org.json accepts unquoted keys and values; a missing children list gives null, and
		// unparseable text gives a null icon.
		assertEquals("c", WebAppIcon.fromJson("{menu:m,children:[{menu:c}]}").getChildren().get(0).getMenuName());
		assertNull(WebAppIcon.fromJson("{menu:m}").getChildren());
		assertNull(WebAppIcon.fromJson("bad"));
		// Makes decoding invalid bytes fail, so the broken cache file below is really rejected.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// nanoTime makes the url unique, so no cache file exists yet.
		String url = "http://m.library.example/covers/webapp1.png?" + System.nanoTime();
		WebAppIcon icon = WebAppIcon.fromJson("{icon:'" + url + "'}");
		File f = new File(ResourcePathGenerator.getLocalImagePathByEncodeUrlMd5(url));
		Bitmap[] got = new Bitmap[1];
		WebAppIconCallback cb = bmp -> got[0] = bmp;
		// On a cache miss the call returns null, and the bitmap reaches the callback once the
		// download has run.
		assertNull(icon.loadIconImage(cb));
		Harness.settle();
		assertNotNull(got[0]);
		assertTrue(f.isFile());
		got[0] = null;
		// On a cache hit the bitmap is returned and also passed to the callback, without settling.
		assertNotNull(icon.loadIconImage(cb));
		assertNotNull(got[0]);
		Files.write(f.toPath(), "broken".getBytes());
		got[0] = null;
		// An undecodable cache file is deleted and a new download starts.
		assertNull(icon.loadIconImage(cb));
		assertFalse(f.exists());
		Harness.settle();
		assertNotNull(got[0]);
		assertTrue(f.isFile());
	}

	// Job 17: a push click broadcast opens the message centre, with and without a listener set before.
	@Test
	public void pushClick() {
		// Clearing the listener makes the first broadcast run without one; the second pass runs
		// with whatever the first left set.
		PushMessageManager.getInstance().setListener(null);
		for (int i = 0; i < 2; i++) {
			// setPackage limits the click broadcast to this app's receivers.
			app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICK).setPackage(app.getPackageName()));
			// Idling the main looper delivers the broadcast.
			shadowOf(getMainLooper()).idle();
			assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Builds WxDataGetActivity with the share link in extInfo and returns the first intent it
	 * started, or null if none.
	 */
	Intent wx(String query) {
		wx = Robolectric.buildActivity(WxDataGetActivity.class,
				new Intent().putExtra("extInfo", "w://s?shareMediaType=" + query)).setup();
		return shadowOf(wx.get()).getNextStartedActivity();
	}

	// Job 18: WeChat share entry for each media type, a bad type, and the return to the main screen.
	@Test
	public void wxDataGet() throws Exception {
		// Types 1 and 4 both become the rss action carrying the id.
		for (String t : new String[] { "1", "4" }) {
			Intent rss = wx(t + "&id=r" + t);
			assertEquals(com.chaoxing.share.Constants.WxAction.WxGoRssAction, rss.getAction());
			assertEquals("r" + t, rss.getStringExtra("id"));
		}
		Intent journal = wx("2&d=D&dxNumber=N&languageType=1");
		assertEquals(JournalDetailActivity.class.getName(), journal.getComponent().getClassName());
		assertEquals(3, journal.getIntExtra("fromWhere", 0));
		assertEquals("N", journal.getCharSequenceExtra("dxNumber"));
		// languageType=1 sets the Chinese flag to false.
		assertFalse(journal.getBooleanExtra("JournalDetailActivity_lanuage_chinese", true));
		String json = "{\"title\":\"T\"}";
		// Encoded three times, and the book's title must still come out as T.
		for (int i = 0; i < 3; i++)
			json = URLEncoder.encode(json, "UTF-8");
		Intent book = wx("3&json=" + json);
		assertEquals(OpdsBookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("T", ((BookInfo) book.getSerializableExtra("bookInfo")).getTitle());
		// An unknown type starts nothing, shows the loading-failed toast and finishes.
		assertNull(wx("9"));
		assertEquals(app.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(wx.get().isFinishing());
		Intent load = wx("0&d=D&dxNumber=N&languageType=0");
		assertEquals(WeiXinLoadingActivity.class.getName(), load.getComponent().getClassName());
		assertEquals("D", load.getCharSequenceExtra("d"));
		// languageType=0 gives language true.
		assertTrue(load.getBooleanExtra("language", false));
		assertEquals(1, load.getIntExtra("_key_WeiXinLoading_type", 0));
		// Restarting after stop sends the user on to MainActivity and finishes the share screen.
		wx.pause().stop().restart().start();
		assertEquals(MainActivity.class.getName(), shadowOf(wx.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wx.get().isFinishing());
	}

	// Job 19: the version offer from version.json opens its url; none while paused.
	@Test
	public void versionOffer() {
		var ac = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.new_version_found), shadowOf(d).getMessage());
		while (shadowOf(app).getNextStartedActivity() != null);
		// The loop just before emptied the queue of already started intents, so the intent read
		// next comes from this click.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent view = shadowOf(ac.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.library.example/download/superlib.apk", view.getDataString());
		// Clears the dialog record so the final null check only sees dialogs from the paused
		// activity.
		ShadowAlertDialog.reset();
		// The activity is paused before settling, so the version check's result arrives while it
		// is paused.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		Harness.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
