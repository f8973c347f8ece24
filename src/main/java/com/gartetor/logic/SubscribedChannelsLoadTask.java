package com.gartetor.logic;

import android.content.Context;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取当前学校、当前用户的本地订阅，逐条发布。
 * 参数为要列出的资源类型，"5"（综合订阅）表示全部类型。
 */
public class SubscribedChannelsLoadTask extends MyAsyncTask<String, RssCollectionsInfo, List<RssCollectionsInfo>> {

	public static final String TYPE_ALL = "5";

	private Context context;
	private AsyncTaskListener asyncTaskListener;
	private SqliteCollectionsDao collectionsDao;

	public SubscribedChannelsLoadTask(Context context) {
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
		String type = params.length > 0 ? params[0] : TYPE_ALL;
		SqliteCollectionsDao dao = collectionsDao;
		if (dao == null) {
			dao = SqliteCollectionsDao.getInstance(context);
		}
		List<RssCollectionsInfo> result = new ArrayList<RssCollectionsInfo>();
		List<RssCollectionsInfo> collections = dao.getCollections(SaveLoginInfo.getSchoolId(context),
				SaveLoginInfo.getUsername(context));
		for (RssCollectionsInfo collection : collections) {
			if (isCancelled()) {
				break;
			}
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
		if (asyncTaskListener != null) {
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
		if (collection == null || collection.getUuid() == null) {
			return;
		}
		String oldPath = ResourcePathGenerator.getLocalImagePathById(collection.getUuid());
		String newPath = ResourcePathGenerator.getLocalSiteCoverPath(collection.getUuid());
		if (TextUtils.isBlank(oldPath) || TextUtils.isBlank(newPath) || oldPath.equals(newPath)) {
			return;
		}
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		if (newFile.exists() || !oldFile.exists()) {
			return;
		}
		if (newFile.getParentFile() != null) {
			newFile.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			in = new FileInputStream(oldFile);
			out = new FileOutputStream(newFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
		// 复制失败不留下残缺的文件
		if (!ok) {
			newFile.delete();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
