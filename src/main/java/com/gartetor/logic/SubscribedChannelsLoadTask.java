/*
 * Background task that reads the current school's and user's subscriptions and keeps those of one
 * resource type. Matches reach the listener twice: one at a time through onUpdateProgress while
 * loading, then all together through onPostExecute. A DAO set with setCollectionsDao before
 * execute is used; otherwise the shared instance is. backUpSiteCover is a separate static helper
 * that copies a cover from its old images path to the sitecovers path.
 */
package com.gartetor.logic;

import android.content.Context;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.TextUtils;
import com.gartetor.util.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取当前学校、当前用户的本地订阅，逐条发布。
 * 参数为要列出的资源类型，"5"（综合订阅）表示全部类型。
 */
public class SubscribedChannelsLoadTask extends MyAsyncTask<String, RssCollectionsInfo, List<RssCollectionsInfo>> {

	/**
	 * Compared as a string against the resource type, so it matches every entry.
	 */
	public static final String TYPE_ALL = "5";

	private Context context;
	private AsyncTaskListener asyncTaskListener;
	private SqliteCollectionsDao collectionsDao;

	public SubscribedChannelsLoadTask(Context context) {
		// Only the application context is kept, so the task does not hold a screen alive.
		this.context = context.getApplicationContext();
	}

	public void setAsyncTaskListener(AsyncTaskListener asyncTaskListener) {
		this.asyncTaskListener = asyncTaskListener;
	}

	public void setCollectionsDao(SqliteCollectionsDao collectionsDao) {
		this.collectionsDao = collectionsDao;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (asyncTaskListener != null) {
			asyncTaskListener.onPreExecute();
		}
	}

	@Override
	protected List<RssCollectionsInfo> doInBackground(String... params) {
		// Calling execute with no arguments lists every type.
		String type = params.length > 0 ? params[0] : TYPE_ALL;
		SqliteCollectionsDao dao = collectionsDao;
		if (dao == null) {
			dao = SqliteCollectionsDao.getInstance(context);
		}
		List<RssCollectionsInfo> result = new ArrayList<RssCollectionsInfo>();
		// The account is read when the task runs; for a guest the username is "guest".
		List<RssCollectionsInfo> collections = dao.getCollections(SaveLoginInfo.getSchoolId(context),
				SaveLoginInfo.getUsername(context));
		for (RssCollectionsInfo collection : collections) {
			// Checked per entry, so cancelling stops further matches from being collected or
			// published.
			if (isCancelled()) {
				break;
			}
			// Matching is by exact text: type "2" matches resource type 2, but "02" matches
			// nothing.
			if (TYPE_ALL.equals(type) || String.valueOf(collection.getResourceType()).equals(type)) {
				result.add(collection);
				publishProgress(collection);
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(RssCollectionsInfo... values) {
		super.onProgressUpdate(values);
		// 已取消的任务排队中的进度不再交给界面，免得重新加载时出现重复条目
		if (asyncTaskListener != null && !isCancelled()) {
			asyncTaskListener.onUpdateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(List<RssCollectionsInfo> result) {
		super.onPostExecute(result);
		if (asyncTaskListener != null) {
			asyncTaskListener.onPostExecute(result);
		}
	}

	/**
	 * 新封面不存在而旧目录下的封面存在时，把旧封面复制到新位置
	 */
	public static void backUpSiteCover(RssCollectionsInfo collection) {
		// Getting the new path also creates the sitecovers folder.
		File oldFile = new File(ResourcePathGenerator.getLocalImagePathById(collection.getUuid()));
		String newPath = ResourcePathGenerator.getLocalSiteCoverPath(collection.getUuid());
		// Skipped when storage is unmounted (blank path), when the new file already exists so it
		// is never overwritten, or when there is no old file.
		if (TextUtils.isBlank(newPath) || new File(newPath).exists() || !oldFile.isFile()) {
			return;
		}
		try {
			byte[] data = new byte[(int) oldFile.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(oldFile));
			in.readFully(data);
			in.close();
			// The old file stays in place; only a copy is written.
			Utils.saveBytes(data, newPath);
		} catch (IOException e) {
			// On a read error the stack trace is printed and no copy is made.
			e.printStackTrace();
		}
	}
}
