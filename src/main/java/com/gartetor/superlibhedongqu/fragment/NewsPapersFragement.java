/*
 * Shows the signed-in user's subscribed newspaper channels in a drag-sortable grid, with a
 * trailing null entry that opens the add-subscription screen. It binds RssCloudService; the
 * listener registered on connect reloads the grid when a cloud update finishes, and triggers an
 * update when the user is online. A SubscribedChannelsLoadTask fills channelList through
 * SubscriptionAsyncTaskListener, which also starts a cover refresh per channel. onResume compares
 * the login mode and the stored subscription version with the values saved last time to decide
 * whether to hide the grid, reload it, or move the last-read channel to the front.
 */
package com.gartetor.superlibhedongqu.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chaoxing.bookshelf.GridView;
import com.chaoxing.core.DefaultFragment;
import com.chaoxing.core.util.StringUtil;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.ClassBridge;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.ChannelNewCoverLoadTask;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.SubscribedChannelsLoadTask;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.ui.LoginTianJin;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.ui.MyNewspapersAdapter;
import com.gartetor.ui.MySubscriptionBaseAdapter;
import com.gartetor.ui.contentcenter.NPSubscriptionActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.util.StatWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsPapersFragement extends DefaultFragment implements ServiceConnection, MySubscriptionBaseAdapter.OnItemClickListener,
		View.OnClickListener {

	private static final String TAG = NewsPapersFragement.class.getSimpleName();
	protected GridView gvSubscriptions;
	protected SubscribedChannelsLoadTask task;
	protected MySubscriptionBaseAdapter adapter;
	protected List<RssChannelInfo> channelList;
	protected RssCloudService.RssCloudBinder rssCloudBinder;
	protected RssCloudService.RssCloudListener rssCloudListener;
	protected SqliteCollectionsDao collectionsDao;
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000; covers older than this are
	 * fetched again.
	 */
	protected static final long DAY_MILL = 1 * 24 * 60 * 60 * 1000;
	/**
	 * Subscription version seen at the last load; onResume reloads when the stored value differs.
	 */
	protected long subscriptionVersion = 0;
	protected boolean isFistLoadData;
	/**
	 * Index of the channel last opened; 0 means nothing to move, since index 0 is already the
	 * front.
	 */
	protected int lastReadPos = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		channelList = new ArrayList<RssChannelInfo>();
		adapter = new MyNewspapersAdapter(getActivity(), channelList);
		adapter.setOnItemClickListener(this);
		gvSubscriptions.setOnDragListener(new GridView.OnDragListener() {
			@Override
			public void onDragStop(int startPostion, int stopPosition) {
				adapter.changeOrder(startPostion, stopPosition);
				// updateChannelOrder reads channelList, so it runs only after the adapter has
				// applied the move.
				updateChannelOrder();
			}

			@Override
			public void onDragStart(int startPosition) {
			}

			@Override
			public void onDrag(int moveX, int moveY) {
			}
		});
		gvSubscriptions.setAdapter(adapter);
		collectionsDao = SqliteCollectionsDao.getInstance(getActivity());
		subscriptionVersion = RssSharedData.getSubscriptionVersionCode(getActivity());
		isFistLoadData = true;
		// The binder arrives later in onServiceConnected, so code that runs before then sees
		// rssCloudBinder as null and skips the cloud update.
		getActivity().bindService(new Intent(getActivity(), RssCloudService.class), this, Context.BIND_AUTO_CREATE);
		// Saved so onResume can tell whether the login mode changed while the fragment was hidden.
		curLoginState = SaveLoginInfo.getMode(getActivity());
		if (curLoginState == SaveLoginInfo.UNLOGIN) {
			unloginView.setVisibility(View.VISIBLE);
		}
		else {
			unloginView.setVisibility(View.GONE);
			loadData();
		}

	}

	private void updateChannelOrder() {
		List<String> siteIdList = new ArrayList<String>();
		// The null add-subscription entry is left out, so only real channel uuids are saved in
		// their new order.
		for (RssChannelInfo channelInfo : channelList) {
			if (channelInfo != null) {
				siteIdList.add(channelInfo.getUuid());
			}
		}
		int orgId = SaveLoginInfo.getSchoolId(getActivity());
		String uid = SaveLoginInfo.getUsername(getActivity());
		if (collectionsDao != null) {
			collectionsDao.updateOrder(siteIdList, orgId, uid);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the grid loads local subscriptions and, if the service is
		// bound, asks the service for a cloud update.
		if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
			unloginView.setVisibility(View.GONE);
			loadData();
			if (rssCloudBinder != null) {
				rssCloudBinder.updateSubscription();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle state) {
		View v = layoutInflater.inflate(R.layout.fragment_newspaper_grid, null);
		gvSubscriptions = (GridView) v.findViewById(R.id.gvNewspaper);
		wait_view = v.findViewById(R.id.wait_view);
		unloginView = v.findViewById(R.id.unloginView);
		btnLogin = (Button) v.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		return v;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		rssCloudBinder = (RssCloudService.RssCloudBinder) service;
		if (rssCloudBinder != null) {
			rssCloudListener = new RssCloudService.RssCloudListener() {

				@Override
				public void onUpdateSubscriptonConflict() {
					// On a conflict, updateSubscriptionConfict is always called with false.
					rssCloudBinder.updateSubscriptionConfict(false);
				}

				@Override
				public void onUpdateDone() {
					// A finished cloud update reloads from the local collections.
					loadData();
				}
			};
			rssCloudBinder.addRssCloudListener(rssCloudListener);
			// Only an online login starts a cloud update on connect.
			if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.LOGIN_ONLINE)
				rssCloudBinder.updateSubscription();
		}
	}

	private void loadData() {
		// A running task is cancelled before a new one starts, because each task clears and
		// refills the same channelList.
		if (task != null && !task.isFinished() && !task.isCancelled()) {
			task.cancel(true);
		}

		task = new SubscribedChannelsLoadTask(getActivity());
		task.setAsyncTaskListener(new SubscriptionAsyncTaskListener());
		task.setCollectionsDao(collectionsDao);

		task.execute(String.valueOf(2));
	}

	public void downloadCollectionCover(final RssCollectionsInfo collection, final RssChannelInfo channelInfo) {
		if (channelInfo != null) {
			String siteId = channelInfo.getUuid();

			String coverUrl = null;
			if (!StringUtil.isEmpty(channelInfo.getImgUrl())) {
				coverUrl = channelInfo.getImgUrl();
			}

			// Site ids starting with the fixed header from resources get no cover download; the
			// uuid must be non-null here because startsWith is called on it.
			if (!siteId.startsWith(getString(R.string.fixed_site_id_header))) {

				// Existing covers are backed up until the shared flag says they have been moved to
				// the new folder.
				if (collection != null && !RssSharedData.isSiteCoversMoveToNewFolder(getActivity())) {
					SubscribedChannelsLoadTask.backUpSiteCover(collection);
				}

				String siteCoverPath = ResourcePathGenerator.getLocalSiteCoverPath(siteId);

				File coverFile = new File(siteCoverPath);

				// Fetches when the file is missing or at least one day old, e.g. a file modified
				// 25 hours ago is 90,000,000 ms old, which is at least 86,400,000, so it is
				// fetched again.
				if (!coverFile.exists() || (System.currentTimeMillis() - coverFile.lastModified()) >= DAY_MILL) {
					ChannelNewCoverLoadTask task = new ChannelNewCoverLoadTask();
					task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
						
						@Override
						public void onPostExecute(Object obj) {
							adapter.notifyDataSetChanged();
							gvSubscriptions.requestLayout();
							
						}
					});
					// The task always gets three arguments; an empty string is passed when the
					// channel has no image URL.
					if (coverUrl != null && !coverUrl.equals("")) {
						task.execute(siteId, siteCoverPath, coverUrl);
					} else {
						task.execute(siteId, siteCoverPath, "");
					}
				}
			}
		}
	}

	public void updateSubscription() {
		if (rssCloudBinder != null) {
			rssCloudBinder.updateSubscription();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		removeRssCloudListener();
	}

	public void addEmptyView() {
		// The null entry becomes the add-subscription tile; onItemClick and updateChannelOrder
		// both check for it.
		channelList.add(null);
	}

	private void removeRssCloudListener() {
		if (rssCloudBinder != null && rssCloudListener != null) {
			rssCloudBinder.removeRssClouListener(rssCloudListener);
			// Both references are cleared, so later updateSubscription and onResume calls skip the
			// service.
			rssCloudBinder = null;
			rssCloudListener = null;
		}
	}

	@Override
	public void onItemClick(int position, boolean isControl) {
		// Guards against a tap on a position past the end of the list.
		if (channelList.size() > position) {
			RssChannelInfo channelInfo = channelList.get(position);
			if (channelInfo == null) {// 加号视图
				gotoAddSubscriptionPage();
			} else {
				gotoDetailPage(channelInfo);
				// Remembered so onResume can move this channel to the front on return.
				lastReadPos = position;
			}
		}

	}

	public void gotoDetailPage(RssChannelInfo channelInfo) {
		Intent intent = new Intent(getActivity(), RssChannelContentActivity.class);
		intent.putExtra("channelInfo", channelInfo);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		StatWrapper.onUseSubscribe(getActivity());
	}

	public void gotoAddSubscriptionPage() {
		Intent intent = new Intent(getActivity(), NPSubscriptionActivity.class);
		RssCataInfo cata = new RssCataInfo();
		cata.setCataName("报纸");
		cata.setResourceType(2);
		cata.setCataId("-2");
		intent.putExtra("cata", cata);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onResume() {
		int loginState = SaveLoginInfo.getMode(getActivity());
		// Logged out last time but logged in now: load, and start a cloud update only when online.
		if (curLoginState == SaveLoginInfo.UNLOGIN) {
			if (loginState != SaveLoginInfo.UNLOGIN) {
				unloginView.setVisibility(View.GONE);
				loadData();
				if(loginState == SaveLoginInfo.LOGIN_ONLINE && rssCloudBinder != null){
					rssCloudBinder.updateSubscription();
				}
			}
		}
		else {
			// Signed out since last time: the grid is emptied and the login prompt shown.
			if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.UNLOGIN) {
				unloginView.setVisibility(View.VISIBLE);
				this.channelList.clear();
				adapter.notifyDataSetChanged();
			}
			else {
				long version = RssSharedData.getSubscriptionVersionCode(getActivity());
				// Reloads only when the stored subscription version has changed.
				if (version != subscriptionVersion) {
					loadData();
					subscriptionVersion = version;
				}
				// E.g. lastReadPos 3 in a list of 5: the item at index 3 is removed and inserted
				// at index 0. Only the list in memory changes; updateChannelOrder is not called
				// here.
				if (lastReadPos != 0 && this.channelList.size() > this.lastReadPos) {
					RssChannelInfo channelInfo = this.channelList.remove(this.lastReadPos);
					this.channelList.add(0, channelInfo);
					adapter.notifyDataSetChanged();
					lastReadPos = 0;
				}
			}
		}
		// Stored after the checks, so the next onResume compares against the mode seen now.
		curLoginState = loginState;
		super.onResume();
	}

	/**
	 * Request code shared by onClick and onActivityResult.
	 */
	public static final int LOGIN_REQUEST = 0xff02;
	private Button btnLogin;
	private View unloginView;
	private int curLoginState;
	private View wait_view;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin) {
			Intent intent = new Intent(getActivity(), LoginTianJin.class);
			getActivity().startActivityForResult(intent, LOGIN_REQUEST);
			getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		}
	}

	class SubscriptionAsyncTaskListener implements AsyncTaskListener {

		@Override
		public void onPreExecute() {
			// Clearing here drops the old placeholder too; onPostExecute adds a new one at the
			// end.
			channelList.clear();
			wait_view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onUpdateProgress(Object obj) {
			RssCollectionsInfo collection = (RssCollectionsInfo) obj;
			RssChannelInfo channelInfo = ClassBridge.RssCollectionsInfo2RssChannelInfo(collection);
			// Each collection is converted, given add state 2, queued for a cover check, and shown
			// right away.
			channelInfo.setAddState(2);
			// 图标请求更新
			downloadCollectionCover(collection, channelInfo);
			channelList.add(channelInfo);
			adapter.notifyDataSetChanged();
			gvSubscriptions.requestLayout();
		}

		@Override
		public void onPostExecute(Object obj) {
			wait_view.setVisibility(View.GONE);
			// The placeholder goes last, after all subscribed channels.
			addEmptyView();
			adapter.notifyDataSetChanged();
			gvSubscriptions.requestLayout();
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed before unbinding, so the service stops calling into this
		// fragment.
		if (rssCloudBinder != null) {
			rssCloudBinder.removeRssClouListener(rssCloudListener);
		}
		this.getActivity().unbindService(this);
		super.onDestroy();
	}
}
