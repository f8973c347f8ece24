/*
 * Shows a grid of magazine channels for one fixed catalogue and opens a channel's content screen
 * when an item is tapped. A HotMagazinAsyncTask reports back through the AsyncTaskListener
 * methods: onPreExecute shows the spinner, onUpdateProgress appends each channel to channelList
 * and starts its cover download, and onPostExecute either hides the load-state panel or shows it
 * with a retry prompt. Pressing retry on that panel calls loadData again. The loaded list is put
 * into the saved-instance bundle, so a recreated fragment can redraw without a new request.
 */
package com.gartetor.superlibhedongqu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chaoxing.bookshelf.GridView;
import com.chaoxing.core.DefaultFragment;
import com.gartetor.WebInterfaces;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.OnLoadingListener;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.logic.HotMagazinAsyncTask;
import com.gartetor.superlibhedongqu.ui.MyMagezinAdapter;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.util.NetUtil;
import com.gartetor.util.TextUtils;
import com.gartetor.util.ToastManager;
import com.gartetor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MagazineFragment extends DefaultFragment implements MyMagezinAdapter.OnItemClickListener, AsyncTaskListener,
		LoadStateFragment.OnReloadClickListener {


	private static final String TAG = MagazineFragment.class.getSimpleName();
	private GridView gvSubscriptions;
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	private MyMagezinAdapter adapter;
	/**
	 * Only list the adapter shows; onItemClick indexes into it, so it must stay the same object
	 * the adapter holds.
	 */
	private List<RssChannelInfo> channelList;
	private HotMagazinAsyncTask task;
	private LoadSateCallback loadSateCallback;
	private View loadStateContainer;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached over an empty list first, so both the restore path and the load
		// path only fill and refresh it.
		channelList = new ArrayList<RssChannelInfo>();
		adapter = new MyMagezinAdapter(getActivity(), channelList);
		adapter.setOnItemClickListener(this);
		gvSubscriptions.setAdapter(adapter);

		if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("data") != null) {
			// The field now refers to the restored list, and setChannelList gives the adapter that
			// same list, so clicks and the grid stay in step.
			channelList = savedInstanceState.getParcelableArrayList("data");
			adapter.setChannelList(channelList);
			adapter.notifyDataSetChanged();
			wait_view.setVisibility(View.GONE);
		} else {
			// The load-state child fragment is only added on this path, so a restored fragment has
			// no callback; removeloadState and onPostExecute check for null.
			if (loadSateCallback == null) {
				loadSateCallback = (LoadSateCallback) LoadStateFragment
						.getInstanceAndCommit(this, getChildFragmentManager(), R.id.loadStateContainer, 1);
			}
			loadData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle state) {
		View v = layoutInflater.inflate(R.layout.fragment_magezin_grid, null);
		gvSubscriptions = (GridView) v.findViewById(R.id.gvMagezin);
		wait_view = v.findViewById(R.id.wait_view);
		loadStateContainer = v.findViewById(R.id.loadStateContainer);
		// Hidden until a load ends with no channels.
		loadStateContainer.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An empty list is not saved, so a restore with no data falls through to a new request.
		if (adapter.getChannelList().size() > 0) {
			outState.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) adapter.getChannelList());
		}

	}

	private View wait_view;

	private void loadData() {
		// A task still running is cancelled first, so two tasks never append to channelList at
		// once.
		if (task != null && !task.isFinished() && !task.isCancelled()) {
			task.cancel(true);
		}

		task = new HotMagazinAsyncTask(getActivity(), this);
		// Fixed catalogue, first page, page size 30.
		task.execute("http://m.magazines.example/api/rss/rssCataChannelList.jspx?cataid=33&cpage=1&&pagesHelper.pageSize=30");
	}

	private void removeloadState() {
		loadStateContainer.setVisibility(View.GONE);
		if (loadSateCallback != null) {
			loadSateCallback.loadSuccess(getChildFragmentManager());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null && !task.isFinished() && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	@Override
	public void onItemClick(int position, boolean isControl) {
		RssChannelInfo channelInfo = channelList.get(position);
		Intent intent = new Intent(getActivity(), RssChannelContentActivity.class);
		intent.putExtra("channelInfo", channelInfo);
		intent.putExtra("from", "contentCenter");
		intent.putExtra("position", position);
		// Same catalogue id as the request in loadData.
		intent.putExtra("cataId", "33");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onPreExecute() {
		wait_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object obj) {
		wait_view.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		// Empty result is treated as failure: a toast if offline, then the retry panel.
		if (channelList.size() == 0) {
			if (!NetUtil.checkNetwork(getActivity())) {
				ToastManager.showNoNetWorkMessage(getActivity());
			}
			loadStateContainer.setVisibility(View.VISIBLE);
			// getString needs the fragment to be attached, so the callback is skipped once the
			// activity is gone.
			if (loadSateCallback != null && getActivity() != null) {
				loadSateCallback.loadFailed(getString(R.string.retry_load), 0);
			}
		} else {
			removeloadState();
		}
	}

	@Override
	public void onUpdateProgress(Object obj) {
		RssChannelInfo channelInfo = (RssChannelInfo) obj;
		// Channels arrive one at a time; the grid is only refreshed in onPostExecute or after a
		// cover is saved.
		channelList.add(channelInfo);
		downloadChannelCover(channelInfo);

	}

	private void downloadChannelCover(final RssChannelInfo channelInfo) {
		// No image URL or no uuid means no cover is fetched; the uuid names the local cover file.
		if (channelInfo.getImgUrl() == null || channelInfo.getImgUrl().equals(""))
			return;
		if (channelInfo.getUuid() != null && !channelInfo.getUuid().equals("")) {
			String url = WebInterfaces.RSS_BASE_URL + channelInfo.getImgUrl();
			final String path = ResourcePathGenerator.getLocalIconPathByUrlMd5(channelInfo.getUuid());
			if(TextUtils.isBlank(path)){
				return;
			}
			File f = new File(path);
			// A cover already on disk is reused and never re-fetched here.
			if (!f.exists()) {
				mImageLoader.loadImage(url, new OnLoadingListener() {
					@Override
					public void onStarted(String imageUri, View view) {}
					@Override
					public void onFailed(String imageUri, View view, LoadingException e) {}
					@Override
					public void onComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							// The grid is refreshed only after the PNG is written at the
							// uuid-based path.
							Utils.savePNG(loadedImage, path);
							adapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onCancelled(String imageUri, View view) {}
				});
			}
		}
	}

	@Override
	public void onReloadClick() {
		loadData();
	}
}
