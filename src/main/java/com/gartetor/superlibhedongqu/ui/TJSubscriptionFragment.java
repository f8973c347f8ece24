/*
 * Shows the user's subscribed channels in a grid and opens each one. SubscribedChannelsLoadTask
 * fills the shared channelList through onPreExecute, onUpdateProgress and onPostExecute.
 * onPostExecute moves a few fixed entries to the front and appends a null slot that opens the
 * content center. The fragment binds RssCloudService and LoginService: cloud syncs and login
 * events both lead back to loadLocalSubscription. A tap routes by resource type and uuid, and a
 * launch that needs login is held in tempIntent until the 992 result arrives. Request codes 991
 * and 993 drive barcode scanning and the manual ISBN panel, and a long press enters an edit mode
 * where entries can be deleted.
 */
package com.gartetor.superlibhedongqu.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.core.util.StringUtil;
import com.chaoxing.core.widget.CustomerDialog;
import com.chaoxing.util.ConstantModule;
import com.gartetor.BaseRoboApplication;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.ClassBridge;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.logic.ChannelNewCoverLoadTask;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.SubscribedChannelsLoadTask;
import com.gartetor.myinterface.OnBackPressedInterface;
import com.gartetor.push.PushProxy;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.MyVideos;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.ui.ScholarshipActionCallbackImpl;
import com.gartetor.ui.TittleVideoActivity;
import com.gartetor.ui.WebAppCommonViewer;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.util.L;
import com.gartetor.util.NetUtil;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.ToastManager;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment itself receives load-task progress, grid taps and long presses, cloud-service
 * connection events, button clicks, adapter deletions and back presses; only the LoginService
 * connection goes through a separate inner class.
 */
public class TJSubscriptionFragment extends Fragment implements AsyncTaskListener,
		AdapterView.OnItemClickListener, ServiceConnection, View.OnClickListener, AdapterView.OnItemLongClickListener,
		TJSubscriptionAdapter.OnItemDeleteListener, OnBackPressedInterface {

	private String	TAG	= TJSubscriptionFragment.class.getSimpleName();

	private GridView											gv_tjsubscription;
	private TJSubscriptionAdapter								adapter;

	protected Activity											mActivity;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. downloadCollectionCover downloads a cover again once
	 * its local file is at least this old.
	 */
	private static final long									DAY_MILL					= 24
																									* 60
																									* 60
																									* 1000;

	/**
	 * Kept so the same listener instance can be removed from the binder in
	 * removeRSSCloudServiceListener.
	 */
	private RssCloudService.RssCloudListener					rssCloudListener;
	protected SqliteCollectionsDao								collectionsDao;

	/**
	 * Null until onServiceConnected and again after removeRSSCloudServiceListener, so every use
	 * checks it first.
	 */
	private RssCloudService.RssCloudBinder						rssCloudBinder;

	/**
	 * Snapshot of the stored subscription version; onResume reloads the grid only when the stored
	 * value differs from it.
	 */
	private long												oldSubscriptionVersion		= 0;

	/**
	 * The adapter is built on this same list object, so changes here show after
	 * notifyDataSetChanged. Outside edit mode its last element is a null that stands for the
	 * discover-new-resources slot.
	 */
	protected ArrayList<RssChannelInfo>							channelList;
	/**
	 * At most one load runs at a time; loadLocalSubscription only replaces this task once it has
	 * finished or been cancelled.
	 */
	protected SubscribedChannelsLoadTask						task;

	private SqliteSchoolsDao									schoolsDao;

	private LoginHelper											lgHelper;

	/**
	 * School id and username seen at the last check; onResume compares against them to detect an
	 * account switch.
	 */
	private int													oldSchoolId;
	private String												oldUsername;

	private BaseRoboApplication									app;

	/**
	 * Done button shown only while the adapter is in edit mode; clicking it leaves edit mode.
	 */
	private View												vDone;

	/**
	 * Holds the fragment most recently created by getInstance.
	 */
	protected static TJSubscriptionFragment						sSubscriptionFragment		= null;

	/**
	 * Each call creates a new fragment and overwrites the static field, so earlier instances are
	 * no longer referenced there.
	 */
	public static TJSubscriptionFragment getInstance() {
		sSubscriptionFragment = new TJSubscriptionFragment();
		return sSubscriptionFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onActivityCreated and the later callbacks use mActivity rather than
		// getActivity.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tjsubscriptionfragment, container, false);
		injectViews(v);
		return v;
	}

	/**
	 * The manual ISBN input panel; its visibility also decides whether onBackPressed consumes the
	 * key.
	 */
	private View	viewManualInputISBN;
	private EditText etIsbn;
	private Button	btnCancel;
	private Button	btnSearch;
	private TextView tvTop;
	private TextView tvBottom;

	/**
	 * Looks up the grid, the done button and the children of the manual ISBN panel, and sends
	 * every button click to onClick. The top and bottom text views only hide the panel.
	 */
	private void injectViews(View view) {
		gv_tjsubscription = (GridView) view.findViewById(R.id.gv_tjsubscription);

		vDone = view.findViewById(R.id.vDone);

		viewManualInputISBN = view.findViewById(R.id.manualInputIsbn);
		etIsbn = (EditText) viewManualInputISBN.findViewById(R.id.etISBN);
		btnCancel = (Button) viewManualInputISBN.findViewById(R.id.btnCancel);
		btnSearch = (Button) viewManualInputISBN.findViewById(R.id.btnSearch);
		tvTop = (TextView) viewManualInputISBN.findViewById(R.id.tvTop);
		tvBottom = (TextView) viewManualInputISBN.findViewById(R.id.tvBottom);

		vDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		tvBottom.setOnClickListener(this);

		// Search, done and next actions, or an Enter key release, all submit the typed ISBN. The
		// handler returns true for every action, so the text view never falls back to its own
		// handling.
		etIsbn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchInputIsbn();
				}
				return true;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The DAOs, list and adapter must exist before loadLocalSubscription, because the task
		// reads collectionsDao and its callbacks fill channelList and refresh the adapter.
		schoolsDao = SqliteSchoolsDao.getInstance(getActivity().getApplicationContext());
		collectionsDao = SqliteCollectionsDao.getInstance(mActivity.getApplicationContext());
		oldUsername = SaveLoginInfo.getUsername(mActivity);
		app = (BaseRoboApplication) getActivity().getApplication();

		channelList = new ArrayList<RssChannelInfo>();
		adapter = new TJSubscriptionAdapter(mActivity, channelList);
		adapter.setOnItemDeleteListener(this);
		gv_tjsubscription.setAdapter(adapter);
		gv_tjsubscription.setOnItemClickListener(this);
		gv_tjsubscription.setOnItemLongClickListener(this);
		loadLocalSubscription();

		// These snapshots are what onResume compares against to decide whether to reload or
		// resync.
		oldSchoolId = SaveLoginInfo.getSchoolId(mActivity);
		oldSubscriptionVersion = RssSharedData.getSubscriptionVersionCode(mActivity);

		// Installs a callback built on the hosting activity into the ScholarshipManager singleton.
		ScholarshipManager manager = ScholarshipManager.getInstance();
		ScholarshipActionCallbackImpl callback = new ScholarshipActionCallbackImpl(getActivity());
		manager.setScholarshipActionCallback(callback);

		// Start and bind cloud service
		mActivity.startService(new Intent(mActivity, RssCloudService.class));
		// startService keeps RssCloudService running apart from this binding; the action is also
		// registered with the application. onServiceConnected receives the binder.
		app.addService(RssCloudService.ACTION);
		mActivity.bindService(new Intent(mActivity, RssCloudService.class), this, Context.BIND_AUTO_CREATE);

		// The connection object must exist before bindLoginService, because bindService is given
		// this field.
		loginServiceConn = new LoginServiceConnection();// 创建绑定LoginService的连接
		bindLoginService();// 绑定LoginService
		app.addService(LoginService.ACTION);

		getBundWebApps();// 判断是否有绑定帐号
	}

	/**
	 * If a load is still running the call does nothing, so back-to-back requests collapse into the
	 * current load. Results arrive through onPreExecute (clear), onUpdateProgress (append each
	 * row) and onPostExecute (reorder and add the null slot).
	 */
	protected void loadLocalSubscription() {
		if(task == null || task.isFinished() || task.isCancelled()) {
			task = new SubscribedChannelsLoadTask(mActivity);
			task.setAsyncTaskListener(this);
			task.setCollectionsDao(collectionsDao);
			// The single argument asks SubscribedChannelsLoadTask for every resource type.
			task.execute(new String[] { SubscribedChannelsLoadTask.TYPE_ALL });
		}
	}

	/**
	 * 绑定LoginService的连接
	 * **/
	protected LoginServiceConnection	loginServiceConn;

	/**
	 * 绑定LoginService
	 * **/
	protected void bindLoginService() {
		// The binder arrives in LoginServiceConnection.onServiceConnected; until then
		// loginServiceBinder stays null.
		mActivity.bindService(new Intent(mActivity, LoginService.class), loginServiceConn,
				Context.BIND_AUTO_CREATE);// 绑定LoginService

	}

	/**
	 * 判断当前账号是否绑定了自定义的应用
	 * ***/
	private void getBundWebApps() {
		// The login state listener is added only on the first call, so calling this again from
		// onResume does not register it twice.
		if(lgHelper == null) {
			lgHelper = LoginHelper.getInstance();
			lgHelper.addLoginStateListener(loginStateListener);
		}

		int areaId = SaveLoginInfo.getAreaId(mActivity);// 地区ID
		int schoolId = SaveLoginInfo.getSchoolId(mActivity);// 学校ID
		String userName = SaveLoginInfo.getUsername(mActivity);// 帐号

		// Asks LoginHelper for the self-built apps of the stored area, school and username.
		lgHelper.getWebAppString(areaId, schoolId, userName, mActivity);// 获得绑定学校的自建应用
	}

	/** 获取本地登录信息监听器 */
	private LoginStateListener	loginStateListener	= new LoginStateListener() {
														@Override
														public void loginStart(int mode) {
														}

														@Override
														public void loginFinish(int mode) {
															// The cloud binder may not be connected yet; in that
															// case the sync is skipped, and onServiceConnected
															// will sync when online.
															if (rssCloudBinder != null) {
																rssCloudBinder.updateSubscription();
															}

															// After each finished login the activity is added as
															// a push client.
															PushProxy.getInstance().addClient(mActivity);
														}

														@Override
														public void updateUI(int ui) {
															// A UI update from login reloads the grid; the task
															// guard ignores it if a load is already running.
															loadLocalSubscription();
														}

														@Override
														public void loginError(int ui, String str) {
														}

														@Override
														public void onCompeleteInfoDialogDismiss(int ui) {
														}
													};
	
	/**
	 * 输入框的显示动画
	 */
	private Animation	visible	=	null;
	
	/**
	 * 输入框的隐藏动画
	 */
	private Animation	gone		=	null;

	@Override
	public void onResume() {
		super.onResume();

		// Reads the current version, username and school each time the fragment resumes and
		// compares them with the stored snapshots.
		long curVersion = RssSharedData.getSubscriptionVersionCode(mActivity);
		String username = SaveLoginInfo.getUsername(mActivity);
		int curSchoolId = SaveLoginInfo.getSchoolId(mActivity);
		// A school id of -1 is stored as unit 0, for example no school saved gives -1 and so
		// ProductConfig.unitId = 0; any other id is copied as is.
		ProductConfig.unitId = (curSchoolId == -1 ? 0 : curSchoolId);

		// Another screen can bump the stored version, for example after subscribing to a channel;
		// a different value triggers a reload and becomes the new snapshot.
		if(curVersion != oldSubscriptionVersion) {
			// reload local subscription
			loadLocalSubscription();
			oldSubscriptionVersion = curVersion;
		}

		// On an account change the snapshots are updated first, then the cloud sync, guest
		// reassignment, web app request and reload run for the new account.
		if(oldSchoolId != curSchoolId || !oldUsername.equals(username)) {
			oldSchoolId = curSchoolId;
			oldUsername = username;

			if(SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {
				if(rssCloudBinder != null) {
					// update subscription
					rssCloudBinder.updateSubscription();
				}
			}

			// Rows saved under the username "guest" are given the current school id.
			SqliteCollectionsDao.getInstance(getActivity().getApplicationContext()).updateSchoolIdByUsername("guest",
					curSchoolId);

			// 重新请求自定义应用
			getBundWebApps();

			// If the version check above already started a load, this call is ignored by the task
			// guard.
			loadLocalSubscription();
		}
	}

	@Override
	public void onPreExecute() {
		// Clearing before rows stream in keeps a reload from duplicating entries.
		channelList.clear();
	}

	@Override
	public void onPostExecute(Object result) {
		// 把固定的几个应用调整到前面，列表较短时放到末位
		for (int i = 0; i < channelList.size(); i++) {
			RssChannelInfo temp = channelList.get(i);
			if (temp.getUuid().equals(mActivity.getString(R.string.site_id_my_bookshelf))) {
				Collections.swap(channelList, i, 0);
			} else if (temp.getUuid().equals(mActivity.getString(R.string.site_id_scholarship))) {
				Collections.swap(channelList, i, Math.min(1, channelList.size() - 1));
			} else if (temp.getUuid().equals(mActivity.getString(R.string.site_id_open_course))) {
				Collections.swap(channelList, i, Math.min(2, channelList.size() - 1));
			} else if (temp.getUuid().equals(mActivity.getString(R.string.site_id_my_newspaper))) {
				Collections.swap(channelList, i, Math.min(3, channelList.size() - 1));
			} else if (temp.getUuid().equals(mActivity.getString(R.string.site_id_my_video))) {
				Collections.swap(channelList, i, Math.min(4, channelList.size() - 1));
			}
		}
		
		// 末位的null表示发现新资源入口
		channelList.add(null);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateProgress(Object result) {
		// Each progress value is one RssCollectionsInfo; it is converted and appended in the order
		// the task reports it.
		RssCollectionsInfo collection = (RssCollectionsInfo) result;
		addCollection2ChannelList(collection);
	}

	protected void addCollection2ChannelList(RssCollectionsInfo collection) {
		RssChannelInfo channelInfo = ClassBridge.RssCollectionsInfo2RssChannelInfo(collection);
		channelList.add(channelInfo);
	}

	/**
	 * Chooses the cover URL: resource types 0, 2, 3 and 10 use a non-empty image URL, while type 4
	 * and ids with the fixed-site prefix get no download. If covers have not yet been moved to the
	 * new folder, the old cover is backed up first. A download runs when the file is missing or,
	 * for example, 25 hours old (90,000,000 ms ≥ 86,400,000). An empty third argument means no URL
	 * was found.
	 */
	public void downloadCollectionCover(RssCollectionsInfo collection, RssChannelInfo channelInfo) {
		if(channelInfo == null) {
			return;
		}

		String id = channelInfo.getUuid();
		String imgUrl = null;
		if(channelInfo.getResourceType() == 3
				|| channelInfo.getResourceType() == 2
				|| channelInfo.getResourceType() == 0
				|| channelInfo.getResourceType() == 10) {
			if(!StringUtil.isEmpty(channelInfo.getImgUrl())) {
				imgUrl = channelInfo.getImgUrl();
			}
		} else if(channelInfo.getResourceType() == 4) {
			return;
		}

		if(id.startsWith(mActivity.getString(R.string.fixed_site_id_header))) {
			return;
		}

		if(collection != null && !RssSharedData.isSiteCoversMoveToNewFolder(mActivity)) {
			SubscribedChannelsLoadTask.backUpSiteCover(collection);
		}
		String localPath = ResourcePathGenerator.getLocalSiteCoverPath(id);
		if(com.gartetor.util.StringUtil.isEmpty(localPath)) {
			return;
		}

		File file = new File(localPath);
		// 封面不存在或超过一天则重新下载
		if(!file.exists() || System.currentTimeMillis() - file.lastModified() >= DAY_MILL) {
			ChannelNewCoverLoadTask task = new ChannelNewCoverLoadTask();
			task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
				// Refreshes the grid when the cover task finishes so the new image is drawn.
				@Override
				public void onPostExecute(Object obj) {
					adapter.notifyDataSetChanged();
				}
			});
			if(imgUrl == null || imgUrl.equals("")) {
				task.execute(new String[] { id, localPath, "" });
			} else {
				task.execute(new String[] { id, localPath, imgUrl });
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Once connected, the fragment listens for sync conflicts and completions, and syncs right
		// away only in online mode.
		rssCloudBinder = (RssCloudService.RssCloudBinder) service;
		if(rssCloudBinder != null) {
			rssCloudListener = new RssCloudService.RssCloudListener() {

				@Override
				public void onUpdateSubscriptonConflict() {
					// A conflict is answered by calling updateSubscriptionConfict with false,
					// without asking the user.
					rssCloudBinder.updateSubscriptionConfict(false);
				}

				@Override
				public void onUpdateDone() {
					// A finished cloud sync reloads the grid from the local database.
					loadLocalSubscription();
				}

			};

			rssCloudBinder.addRssCloudListener(rssCloudListener);

			// online version
			if(SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {
				rssCloudBinder.updateSubscription();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Drops the binder and listener, so later callbacks see null and skip cloud calls.
		L.i(TAG, "onServiceDisconnected");
		removeRSSCloudServiceListener();
	}

	/**
	 * 移除rssCloudListener
	 * */
	private void removeRSSCloudServiceListener() {
		// Does nothing unless both references are set; afterwards both are null, so a second call
		// is a no-op.
		if(rssCloudBinder == null || rssCloudListener == null) {
			return;
		}
		rssCloudBinder.removeRssClouListener(rssCloudListener);
		rssCloudBinder = null;
		rssCloudListener = null;
	}

	@Override
	public void onDestroy() {
		// 解绑两个服务，并移除登录监听(LoginHelper是单例)
		removeRSSCloudServiceListener();
		// Both services are unbound here, matching the two bindService calls in onActivityCreated.
		mActivity.unbindService(this);
		mActivity.unbindService(loginServiceConn);
		LoginHelper.getInstance().removeLoginStateListener(loginStateListener);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RssChannelInfo channelInfo = (RssChannelInfo) adapter.getItem(arg2);
		if (channelInfo == null) { // 如果为空则为发现新资源
			startSubscriptionContentCenterActivity();
		} else {
			final int resourceType = channelInfo.getResourceType();
			if(!adapter.isEditMode()) {
				// Except for type 5, an unavailable channel only shows its message, if any, and
				// stops; an available one shows its message and continues.
				if(channelInfo.getResourceType() != 5) {
					final String message = channelInfo.getMsg();
					if(channelInfo.getAvailable() == 0) {
						if (!TextUtils.isEmpty(message)) {
							ToastManager.showTextToast(getActivity().getApplicationContext(), channelInfo.getMsg());
						}
						return;
					} else if (!TextUtils.isEmpty(message)) {
						ToastManager.showTextToast(getActivity().getApplicationContext(), channelInfo.getMsg());
					}
				}

                if (resourceType == 10
                        || resourceType == 15
                        || resourceType == 0) {
                    // The best-library entry starts at once, without the login check used by the
                    // other app entries.
                    if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_best_library))) {
                        Intent intent = new Intent(mActivity, BestBeatifulLibActivity.class);
                        mActivity.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
                        StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
                    } else {
                        Intent intent;
                        ActivityIntent activityIntent = null;
                        if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_local_library_search))) {
                            activityIntent = getLibrarySearchIntent(channelInfo);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_scholarship))) {
                            intent = new Intent(mActivity, ResourceChannelActivity.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_bookshelf))) {
                            intent = new Intent(mActivity, BookShelf.class);
                            intent.putExtra("title", channelInfo.getChannel());
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_newspaper))) {
                            intent = new Intent(mActivity, MyNewspapers.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_video))) {
                            intent = new Intent(mActivity, MyVideos.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_audio))) {
                            intent = new Intent(mActivity, MyAudios.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_open_course))) {
                            intent = new Intent(mActivity, OpenCourseActivity.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_tittle_video))) {
                            intent = new Intent(mActivity, TittleVideoActivity.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_cloud_dick))) {
                            intent = new Intent(mActivity, CloudDiskActivity.class);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        } else if (channelInfo.getUuid().equals("saoyisao")) {
                            scan();
                            return;
                        } else {
                            // A client tool value of 2 selects WebAppCommonViewer, and any other
                            // value selects WebAppViewerActivity; the value is also passed on in
                            // the params.
                            int resourceTyle = channelInfo.getUseClientTool();
                            if (resourceTyle == 2) {
                                intent = new Intent(getActivity(), WebAppCommonViewer.class);
                            } else {
                                intent = new Intent(getActivity(), WebAppViewerActivity.class);
                            }

                            WebViewerParams params = new WebViewerParams();
                            params.setUseClientTool(resourceTyle);
                            params.setUrl(channelInfo.getUrl());
                            params.setTitle(channelInfo.getChannel());
                            intent.putExtra("webViewerParams", params);
                            activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
                        }

                        // When login is required, checkNeedLogin is given request code 992. If it
                        // returns true, the launch waits in tempIntent for onActivityResult. If
                        // the login binder is not bound, the app opens directly.
                        if (channelInfo.getNeedLogin() == 1 && loginServiceBinder != null) {// 等于1的时候需要登录，需要登录时暂存到tempIntent
                            if (loginServiceBinder.checkNeedLogin(getActivity(), 992)) {
                                tempIntent = activityIntent;
                            } else {
                                startActivity(activityIntent);
                                StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
                            }
                        } else {
                            startActivity(activityIntent);
                            StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
                        }
                    }
                } else {
                    // The add state is set to 2 before the channel is put into the intent extra.
                    channelInfo.setAddState(2);

                    Intent intent = new Intent(mActivity, RssChannelContentActivity.class);
                    intent.putExtra("channelInfo", channelInfo);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);

                    StatWrapper.onUseSubscribe(mActivity);
                }
			}
		}
	}

	/**
	 * The 991 request code matches the scan branch of onActivityResult; the request is made
	 * through the hosting activity.
	 */
	protected void scan() {
		Intent intent = new Intent(mActivity, CaptureActivity2.class);
		intent.putExtra("use_defualt_isbn_activity", true);
		getActivity().startActivityForResult(intent, 991);
		getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Scan results go to startISBNLoading. If the scanner reports that the user chose manual
		// input, the ISBN panel is shown empty and focused and the keyboard is opened.
		if(requestCode == 991 && data != null) { // 扫描结果
			final boolean isInputIsbn = data.getBooleanExtra("inputIsbn", false);
			startISBNLoading(data);
			if(isInputIsbn) {
				setInputViewState(true);
				etIsbn.setText("");
				etIsbn.requestFocus();
				openKeyboard();
				StatWrapper.onScanBarcodeManual(mActivity);
			}
		} else if(requestCode == 992) { // 登录结果
			// The held launch runs only on RESULT_OK; in every case tempIntent ends up null.
			if(tempIntent != null && (resultCode == Activity.RESULT_OK)) {
				startActivity(tempIntent);
				tempIntent = null;
			} else {
				tempIntent = null;
			}
		} else if (requestCode == 993 && resultCode == 1){
			showDialog();
		}
	}

	public void showDialog() {
		// The negative button opens the bookshelf and the positive button starts another scan.
		new CustomerDialog(getActivity()).setMessage(R.string.already_add_to_bookshelf).setNegativeButton(R.string.goto_bookshelf, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoBookShelf();
			}
		}).setPositiveButton(R.string.continue_to_scan, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				scan();
			}
		}).show();
	}
	
	protected void gotoBookShelf() {
		Intent intent;
		// A configured bookshelf action is used when set; otherwise the explicit BookShelf class.
		// CLEAR_TOP is applied either way.
		if (ConstantModule.BookShelfAction != null) {
			intent = new Intent(ConstantModule.BookShelfAction);
		} else {
			intent = new Intent(getActivity().getApplicationContext(), BookShelf.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * Both animations are loaded on first use and reused. Hiding also dismisses the soft keyboard
	 * when the input method is active.
	 */
	public void setInputViewState(boolean show) {
		if(show) {
			if(visible == null)
				visible = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
			viewManualInputISBN.setVisibility(View.VISIBLE);
			viewManualInputISBN.startAnimation(visible);
		} else {
			if(gone == null)
				gone = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
			viewManualInputISBN.setVisibility(View.GONE);
			viewManualInputISBN.startAnimation(gone);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(etIsbn.getWindowToken(), 0);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when the press was used to hide the visible ISBN panel, so the caller
		// can skip its own back handling.
		boolean result = false;
		if(viewManualInputISBN.getVisibility() == View.VISIBLE) {
			setInputViewState(false);
			result = true;
		}
		return result;
	}

	/**
	 * start CaptureISBNLoading
	 * 
	 * @param data
	 */
	protected void startISBNLoading(Intent data) {
		// A null ISBN extra does nothing. Machine prefixes open the loading screen for result 993,
		// URLs open in a viewer through ACTION_VIEW, and recognised ISBNs open the loading screen.
		// Anything else shows a toast. The loading screen always receives the raw scanned text,
		// not the extracted ISBN.
		String isbn = data.getStringExtra("CaptureIsbn");
		if(isbn != null) {
			L.i("CaptureIsbn : " + isbn);
			StatWrapper.onScanBarcode(mActivity);
			Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			if(isbn.contains("BORROWMACHINE:") || isbn.contains("GEDE:")) { // 图书馆自助借书机
				getActivity().startActivityForResult(intent, 993);
			} else if(RegexUtils.checkUrl(isbn)) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(isbn);
				intent.setData(content_url);
				startActivity(intent);
			} else {
				String txtbook = RegexUtils.getISBN(isbn);
				if(txtbook != null) { // 图书的ISBN
					ActivityIntent activityIntent = new ActivityIntent(intent, 0, 0);
					// Stored before the login check so the 992 result can launch it;
					// startActivity(ActivityIntent) clears it when the launch happens directly.
					tempIntent = activityIntent;
					// As in onItemClick, the check is skipped while the login binder is not yet bound.
					if (loginServiceBinder == null || !loginServiceBinder.checkNeedLogin(getActivity(), 992)) {
						startActivity(activityIntent);
					}
				} else {
					ToastManager.showTextToast(getActivity(), R.string.scan_result_cannot_process);
				}
			}
		}
	}

	public void openKeyboard() {
		final Timer timer = new Timer();
		// Waits 300 ms before showing the keyboard, so the box is visible and focused first. This
		// runs on a Timer thread, which ends with it; mActivity stays set after a detach.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etIsbn, 0);
			}
		}, 300);
	}

	/**
	 * A launch waiting for login. It is set in onItemClick and startISBNLoading and cleared after
	 * it starts or after any 992 result.
	 */
	protected ActivityIntent	tempIntent	= null;

	private void searchInputIsbn() {
		// The typed text is passed on unchanged and without the login check the scan path uses;
		// only an empty field is rejected.
		String isbn13 = etIsbn.getText().toString();
		if(StringUtil.isEmpty(isbn13)) {
			ToastManager.showTextToast(mActivity, R.string.scan_please_input_isbn);
		} else {
			setInputViewState(false);
			Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn13);
			startActivity(intent);
		}
	}

	public void startSubscriptionContentCenterActivity() {
		// Without a network only a toast is shown and nothing is started.
		if(!NetUtil.checkNetwork(mActivity)) {
			ToastManager.showNoNetWorkMessage(mActivity);
			return;
		}
		Intent contentCenter = new Intent(mActivity, ContentCenterResourceActivity.class);
		startActivity(contentCenter);
		mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
	}

	/**
	 * Runs the intent with its own enter and exit animations and clears tempIntent, so a held
	 * launch cannot fire twice.
	 */
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		getActivity().overridePendingTransition(activityIntent.getEnterAnim(), activityIntent.getExitAnim());
		tempIntent = null;
	}

	public ActivityIntent getLibrarySearchIntent(RssChannelInfo channelInfo) {
		// Builds a viewer with client tool 1 and the web home button turned off. An empty URL only
		// adds a toast; the intent is still returned and launched.
		Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(1);
		params.setUrl(channelInfo.getUrl());
		params.setTitle(channelInfo.getChannel());
		params.setShowWebHomeBtn(0);
		intent.putExtra("webViewerParams", params);
		if (StringUtil.isEmpty(channelInfo.getUrl())) {
			ToastManager.showTextToast(mActivity, "馆藏查询链接获取失败，请重新登录或联系客服人员");
		}
		return new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Leaving edit mode puts back the null discover slot that onItemLongClick removed.
		case R.id.vDone:
			vDone.setVisibility(View.GONE);
			adapter.setEditMode(false);
			channelList.add(null);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btnCancel:
			setInputViewState(false);
			break;
		case R.id.btnSearch :
			searchInputIsbn();
			break;
		case R.id.tvTop :
			setInputViewState(false);
			break;
		case R.id.tvBottom :
			setInputViewState(false);
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only the first long press changes state: it shows Done, enters edit mode and removes the
		// null slot. Returning true consumes the press.
		if(!adapter.isEditMode()) {
			vDone.setVisibility(View.VISIBLE);
			adapter.setEditMode(true);
			channelList.remove(null);
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onDelete(RssChannelInfo channelInfo, int itemPosi) {
		// A negative position or a null channel is ignored.
		if(itemPosi < 0 || channelInfo == null) {
			return;
		}
		// The entry is removed from the grid first. It is then deleted from the local database for
		// the current school and user, from the cloud if bound, and from the cached image file,
		// before the onDeleteSuccess hook runs.
		channelList.remove(channelInfo);
		adapter.notifyDataSetChanged();

		if(collectionsDao != null) {
			int schoolId = SaveLoginInfo.getSchoolId(mActivity);
			String username = SaveLoginInfo.getUsername(mActivity);
			collectionsDao.delete(channelInfo.getUuid(), schoolId, username);
		}

		if(rssCloudBinder != null && channelInfo != null) {
			rssCloudBinder.deleteSubscription(channelInfo.getUuid(), channelInfo.getResourceType());
		}
		String path = ResourcePathGenerator.getLocalImagePathById(channelInfo.getUuid());
		File file = new File(path);
		if(file.exists()) {
			file.delete();
		}

		onDeleteSuccess();
	}

	/**
	 * 删除本地订阅成功
	 */
	protected void onDeleteSuccess() {

	}

	/**
	 * On connect it stores the binder and adds the shared login listener, and in offline mode
	 * calls checkNeedLogin with false. Disconnect does nothing, so the old binder reference stays
	 * set.
	 */
	class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginServiceBinder = (LoginService.LoginServiceBinder) service;
			loginServiceBinder.addLogoinStateListener(loginStateListener);
			if(SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(getActivity(), false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Null until LoginServiceConnection connects; while null, onItemClick and startISBNLoading
	 * launch without checking login.
	 */
	protected LoginService.LoginServiceBinder	loginServiceBinder;

}
