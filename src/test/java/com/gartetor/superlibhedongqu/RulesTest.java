/*
 * Checks rules that sit below the screens: ISBN extraction and URL checks from RegexUtils, the
 * order and ownership of stored subscriptions in SqliteCollectionsDao, the cover-cache paths of
 * ResourcePathGenerator with the cover backup, and the cover download task. Each test starts from
 * Harness.setUp, after which the stored login is the guest at school -1, as cachePaths asserts.
 * put and rows write and read the DAO directly. load runs SubscribedChannelsLoadTask against the
 * same DAO and gathers the uuids it reports through onUpdateProgress, so the stored order can be
 * compared with what the task delivers.
 */
package com.gartetor.superlibhedongqu;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.ChannelNewCoverLoadTask;
import com.gartetor.logic.SubscribedChannelsLoadTask;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListenerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static com.gartetor.resource.ResourcePathGenerator.*;
import static com.gartetor.util.RegexUtils.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Context app;
	SqliteCollectionsDao dao;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
		dao = SqliteCollectionsDao.getInstance(app);
	}

	/**
	 * A row is identified by uuid together with school and user, as orderRules shows: the same
	 * uuid under another school or user makes a separate row, while the same triple updates the
	 * existing row.
	 */
	void put(String uuid, int school, String user, int type, int order) {
		RssCollectionsInfo c = new RssCollectionsInfo();
		c.setUuid(uuid);
		c.setSchoolId(school);
		c.setUsername(user);
		c.setResourceType(type);
		c.setOrder(order);
		dao.insertOrUpdate(c);
	}

	/**
	 * Returns uuids in the DAO's own order for that school and user, which orderRules shows
	 * follows the order field.
	 */
	List<String> rows(int school, String user) {
		List<String> l = new ArrayList<String>();
		for (RssCollectionsInfo c : dao.getCollections(school, user)) {
			l.add(c.getUuid());
		}
		return l;
	}

	/**
	 * The task gets only a type and no school or user; orderRules shows it reports only the rows
	 * of the current login (guest at -1). The list is returned after Harness.settle, once the task
	 * has reported through the listener.
	 */
	List<String> load(String type) {
		final List<String> l = new ArrayList<String>();
		SubscribedChannelsLoadTask t = new SubscribedChannelsLoadTask(app);
		t.setCollectionsDao(dao);
		t.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			public void onUpdateProgress(Object o) {
				l.add(((RssCollectionsInfo) o).getUuid());
			}
		});
		t.execute(type);
		Harness.settle();
		return l;
	}

	// scan job: ISBN picked from the scanned code, links checked
	@Test
	public void isbnAndUrlRules() {
		// 080442957X is a valid ISBN-10 whose check value 10 is written as X: weighted sum 199,
		// 199 mod 11 = 1, 11 − 1 = 10.
		assertEquals("9787111213826", getISBN("978-7-111-21382-6"));
		assertEquals("080442957X", getISBN("0-8044-2957-X"));
		// The ISBN has to be found inside surrounding text, after a prefix and before a full-width
		// comma.
		assertEquals("9787111213826", getISBN("ISBN:9787111213826，机械工业出版社"));
		// Differs from the first case only in its last digit, so its ISBN-13 check digit is wrong
		// (the right one is 6) and null is required.
		assertNull(getISBN("9787111213827"));
		// Has a valid EAN-13 check digit but starts with neither 978 nor 979, so a barcode that is
		// not a book must give null.
		assertNull(getISBN("6901234567892"));
		assertTrue(checkUrl("http://m.library.example/a?b=1"));
		assertTrue(checkUrl("https://m.library.example"));
		// Text with no scheme and a space in it must fail.
		assertFalse(checkUrl("天津 图书馆"));
	}

	// subscription grid/newspapers: stored order, reorder, delete, guest rows moved, load by type
	@Test
	public void orderRules() {
		// Guest rows at -1 are stored with orders 0, 1, 2 out of insertion order; rows() must sort
		// by order, giving b, a, c.
		put("b", -1, "guest", 2, 0);
		put("a", -1, "guest", 1, 1);
		put("c", -1, "guest", 2, 2);
		// The same uuid a under school 2601 and under reader01 makes separate rows that must not
		// show in the guest -1 list.
		put("a", 2601, "guest", 1, 0);
		put("a", -1, "reader01", 1, 0);
		assertEquals(Arrays.asList("b", "a", "c"), rows(-1, "guest"));
		// With "5" the task reports all three guest rows in stored order; with "2" only the type-2
		// rows b and c.
		assertEquals(Arrays.asList("b", "a", "c"), load("5"));
		assertEquals(Arrays.asList("b", "c"), load("2"));
		dao.updateOrder(Arrays.asList("c", "b", "a"), -1, "guest");
		assertEquals(Arrays.asList("c", "b", "a"), rows(-1, "guest"));
		// Putting b again with order 9 updates its row instead of adding one, moving it after a:
		// c, a, b.
		put("b", -1, "guest", 2, 9);
		assertEquals(Arrays.asList("c", "a", "b"), rows(-1, "guest"));
		// delete is limited to one school and user, so a at school 2601 survives.
		dao.delete("a", -1, "guest");
		assertEquals(Arrays.asList("c", "b"), rows(-1, "guest"));
		assertEquals(Arrays.asList("a"), rows(2601, "guest"));
		// Moves every guest row from -1 to 2601; the result is compared as a set, so the order of
		// the merged rows is not checked.
		dao.updateSchoolIdByUsername("guest", 2601);
		assertTrue(rows(-1, "guest").isEmpty());
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), new HashSet<String>(rows(2601, "guest")));
		// Rows of another user at -1 are untouched by the move.
		assertEquals(Arrays.asList("a"), rows(-1, "reader01"));
	}

	// cover cache: paths, old cover backup, guest defaults
	@Test
	public void cachePaths() throws Exception {
		assertEquals("guest", SaveLoginInfo.getUsername(app));
		assertEquals(-1, SaveLoginInfo.getSchoolId(app));
		String root = new File(Environment.getExternalStorageDirectory(), "superlibhedongqu").getPath();
		// Six paths from four kinds and two ids must all differ, so no two kinds or ids share a
		// file.
		Set<String> paths = new HashSet<String>(Arrays.asList(getLocalImagePathByEncodeUrlMd5("x"),
				getLocalIconPathByUrlMd5("x"), getLocalImagePathById("x"), getLocalSiteCoverPath("x"),
				getLocalSiteCoverPath("y"), getLocalImagePathByEncodeUrlMd5("y")));
		assertEquals(6, paths.size());
		for (String p : paths) {
			assertTrue(p, p.startsWith(root + "/"));
		}
		assertTrue(paths.contains(getLocalSiteCoverPath("x")));
		// old is the image-by-id file for x and cover its site-cover path; the backup copies the
		// former to the latter.
		File old = new File(getLocalImagePathById("x")), cover = new File(getLocalSiteCoverPath("x"));
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), new byte[] { 1 });
		RssCollectionsInfo c = new RssCollectionsInfo();
		c.setUuid("x");
		SubscribedChannelsLoadTask.backUpSiteCover(c);
		// A second backup after old changes to {2} must leave cover at {1}: an existing backup is
		// not overwritten.
		Files.write(old.toPath(), new byte[] { 2 });
		SubscribedChannelsLoadTask.backUpSiteCover(c);
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(cover.toPath()));
		// y has no old file, so the backup must create nothing.
		c.setUuid("y");
		SubscribedChannelsLoadTask.backUpSiteCover(c);
		assertFalse(new File(getLocalSiteCoverPath("y")).exists());
		// With storage removed each of the four getters must give an empty string; joining them
		// lets one assertion check all four, since a null would add the text "null".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", getLocalSiteCoverPath("x") + getLocalImagePathById("x") + getLocalIconPathByUrlMd5("x")
				+ getLocalImagePathByEncodeUrlMd5("x"));
	}

	// cover download: saved at the path, nothing for ""
	@Test
	public void newCoverLoad() throws Exception {
		String a = getLocalSiteCoverPath("a"), b = getLocalSiteCoverPath("b");
		// Arguments are uuid, target path and URL; an empty URL must leave no file.
		new ChannelNewCoverLoadTask().execute("a", a, "http://m.library.example/covers/webapp1.png");
		new ChannelNewCoverLoadTask().execute("b", b, "");
		Harness.settle();
		// The saved cover must match, byte for byte, the file under stubs/server/www for that host
		// and path.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/m.library.example/covers/webapp1.png").toPath()),
				Files.readAllBytes(new File(a).toPath()));
		assertFalse(new File(b).exists());
	}
}
