/*
 * Bound service that keeps the logged-in user's subscriptions in the local database in step with a
 * cloud copy. A sync fetches the cloud list and reads the local one. It uploads local when cloud
 * is empty, saves cloud locally when local is empty, and when both are non-empty with different
 * uuid sets it stops in a conflict and asks listeners to pick a side through the binder. A request
 * made while a sync or an unresolved conflict is pending only sets syncAgain, and syncFinished
 * then starts one more sync.
 */
package com.gartetor.logic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.NetUtil;

/**
 * 用户订阅(收藏)与云端的同步
 */
public class RssCloudService extends Service {

	public static final String ACTION = "com.gartetor.logic.RssCloudService";

	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	private static final int SYNC_FAILED = 0;
	private static final int SYNC_DONE = 1;
	private static final int SYNC_CONFLICT = 2;

	private final RssCloudBinder binder = new RssCloudBinder();
	/**
	 * Added once each; the notify loops iterate over a copy, so a listener may remove itself
	 * inside its callback.
	 */
	private final List<RssCloudListener> listeners = new ArrayList<RssCloudListener>();

	// 同步进行中(含等待冲突处理)；其间再次请求则在结束后重做一次
	private boolean syncing;
	/**
	 * Any number of requests during one sync collapse into a single rerun.
	 */
	private boolean syncAgain;

	// 冲突时的双方列表，等待updateSubscriptionConfict
	private int conflictSchoolId;
	private String conflictUsername;
	/**
	 * A non-null conflictLocal marks a pending conflict; all four conflict fields are set together
	 * in onPostExecute.
	 */
	private List<RssCollectionsInfo> conflictLocal;
	private List<RssCollectionsInfo> conflictCloud;

	public interface RssCloudListener {
		void onUpdateSubscriptonConflict();

		void onUpdateDone();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class RssCloudBinder extends Binder {

		public void addRssCloudListener(RssCloudListener listener) {
			// Null and duplicate listeners are ignored, so each listener is notified once per
			// event.
			if(listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeRssClouListener(RssCloudListener listener) {
			listeners.remove(listener);
		}

		public void updateSubscription() {
			startSync();
		}

		/**
		 * 处理冲突：keepLocal为true时以本地为准上传，否则用云端列表替换本地
		 */
		public void updateSubscriptionConfict(final boolean keepLocal) {
			// With no pending conflict, either never set or already resolved, this does nothing;
			// the fields are cleared before the task starts, so a second call cannot resolve the
			// same conflict again.
			if(conflictLocal == null) {
				return;
			}
			// Copies are taken because the fields are cleared next and the task reads them later.
			final Context ctx = getApplicationContext();
			final int schoolId = conflictSchoolId;
			final String username = conflictUsername;
			final List<RssCollectionsInfo> local = conflictLocal;
			final List<RssCollectionsInfo> cloud = conflictCloud;
			conflictLocal = null;
			conflictCloud = null;
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if(keepLocal) {
						putToCloud(schoolId, username, local);
					} else {
						// Taking the cloud side: local entries whose uuid is missing from cloud
						// are deleted, then each cloud entry is inserted or updated; e.g. local
						// {a,b}, cloud {b,c} deletes a, updates b, inserts c.
						SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(ctx);
						Set<String> cloudIds = uuids(cloud);
						for(RssCollectionsInfo c : local) {
							if(!cloudIds.contains(c.getUuid())) {
								dao.delete(c.getUuid(), schoolId, username);
							}
						}
						saveLocal(ctx, schoolId, username, cloud);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Both choices report done and clear syncing, which stayed set through the
					// whole conflict; a rerun queued meanwhile starts here.
					syncFinished(true);
				}
			}.execute();
		}

		/**
		 * 删除云端的一个订阅
		 */
		public void deleteSubscription(String uuid, int resourceType) {
			Context ctx = getApplicationContext();
			// A guest has no cloud copy, so nothing is sent.
			if(SaveLoginInfo.getMode(ctx) == SaveLoginInfo.UNLOGIN) {
				return;
			}
			// Username and uuid are URL-encoded into the query; the reply is ignored and no
			// listener is told.
			final String url = String.format(WebInterfaces.CLOUD_DELETE, SaveLoginInfo.getSchoolId(ctx),
					encode(SaveLoginInfo.getUsername(ctx)), encode(uuid));
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					NetUtil.getString(url);
					return null;
				}
			}.execute();
		}
	}

	private void startSync() {
		final Context ctx = getApplicationContext();
		// Returning here leaves both flags untouched, so no rerun is queued for a guest.
		if(SaveLoginInfo.getMode(ctx) == SaveLoginInfo.UNLOGIN) {
			return;
		}
		if(syncing) {
			syncAgain = true;
			return;
		}
		syncing = true;
		// The account is captured before the task starts, so the whole sync and any conflict use
		// one account even if the login changes.
		final int schoolId = SaveLoginInfo.getSchoolId(ctx);
		final String username = SaveLoginInfo.getUsername(ctx);
		new AsyncTask<Void, Void, Integer>() {

			private List<RssCollectionsInfo> local;
			private List<RssCollectionsInfo> cloud;

			@Override
			protected Integer doInBackground(Void... params) {
				String answer = NetUtil.getString(String.format(WebInterfaces.CLOUD_GET, schoolId, encode(username)));
				// A null reply means the request failed; the sync ends with SYNC_FAILED and
				// nothing local is changed.
				if(answer == null) {
					return SYNC_FAILED;
				}
				cloud = new ArrayList<RssCollectionsInfo>();
				try {
					// A missing "list" key counts as an empty cloud list; an element that is not
					// an object makes getJSONObject throw, failing the sync before local is read.
					JSONArray list = new JSONObject(answer).optJSONArray("list");
					for(int i = 0; list != null && i < list.length(); i++) {
						cloud.add(RssCollectionsInfo.fromJson(list.getJSONObject(i)));
					}
				} catch(JSONException e) {
					return SYNC_FAILED;
				}
				SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(ctx);
				local = dao.getCollections(schoolId, username);
				// Only uuid sets are compared: local {a,b} and cloud {b,a} count as in step with
				// no writes, and two empty lists also give SYNC_DONE.
				if(cloud.isEmpty()) {
					if(!local.isEmpty()) {
						putToCloud(schoolId, username, local);
					}
				} else if(local.isEmpty()) {
					saveLocal(ctx, schoolId, username, cloud);
				} else if(!uuids(local).equals(uuids(cloud))) {
					return SYNC_CONFLICT;
				}
				return SYNC_DONE;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// syncFinished clears syncing here, so a later request can retry.
				if(result == SYNC_CONFLICT && listeners.isEmpty()) {
					// 无人处理冲突，放弃本次同步
					syncFinished(false);
				} else if(result == SYNC_CONFLICT) {
					// Stored for updateSubscriptionConfict; syncing stays true until that call, so
					// new requests only set syncAgain.
					conflictSchoolId = schoolId;
					conflictUsername = username;
					conflictLocal = local;
					conflictCloud = cloud;
					for(RssCloudListener l : new ArrayList<RssCloudListener>(listeners)) {
						l.onUpdateSubscriptonConflict();
					}
				} else {
					// SYNC_FAILED passes false: listeners get no onUpdateDone, but a queued rerun
					// still starts.
					syncFinished(result == SYNC_DONE);
				}
			}
		}.execute();
	}

	// 一次同步结束：成功时通知界面(本地列表被改变时已更新版本号)
	private void syncFinished(boolean done) {
		// Cleared before the rerun check, otherwise startSync would only requeue itself.
		syncing = false;
		if(done) {
			for(RssCloudListener l : new ArrayList<RssCloudListener>(listeners)) {
				l.onUpdateDone();
			}
		}
		if(syncAgain) {
			syncAgain = false;
			startSync();
		}
	}

	/**
	 * Posts the entries as {"list": [...]}; the reply is not read.
	 */
	private static void putToCloud(int schoolId, String username, List<RssCollectionsInfo> list) {
		JSONArray array = new JSONArray();
		for(RssCollectionsInfo c : list) {
			array.put(c.toJson());
		}
		JSONObject body = new JSONObject();
		try {
			body.put("list", array);
		} catch(JSONException e) {
			return;
		}
		NetUtil.postString(String.format(WebInterfaces.CLOUD_PUT, schoolId, encode(username)), body.toString());
	}

	// 把列表存入本地并更新版本号，界面据此重新加载
	private static void saveLocal(Context ctx, int schoolId, String username,
			List<RssCollectionsInfo> list) {
		SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(ctx);
		// Mutates each entry in place, and list position becomes its stored order, so cloud order
		// becomes local order.
		for(int i = 0; i < list.size(); i++) {
			RssCollectionsInfo c = list.get(i);
			c.setSchoolId(schoolId);
			c.setUsername(username);
			c.setOrder(i);
			dao.insertOrUpdate(c);
		}
		// The version is bumped once after all rows are written.
		RssSharedData.updateSubscriptionVersionCode(ctx);
	}

	private static Set<String> uuids(List<RssCollectionsInfo> list) {
		Set<String> set = new HashSet<String>();
		for(RssCollectionsInfo c : list) {
			set.add(c.getUuid());
		}
		return set;
	}

	/**
	 * A null value becomes "", so the URL never contains the text "null".
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return s;
		}
	}
}
