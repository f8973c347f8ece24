/*
 * Retry screen placed in a parent fragment's container when loading fails. The failure text is
 * kept in failedMsg apart from the view. So loadFailed or loadSuccess can arrive before
 * onCreateView or after onDestroyView, and the view catches up when it is next built. A tap clears
 * the message, hides the view and asks the parent to reload.
 */
package com.gartetor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 加载失败时显示的重试界面，点击后让父 Fragment 重新加载
 */
public class LoadStateFragment extends Fragment implements LoadSateCallback {

	/** 父 Fragment 实现它来重新加载 */
	public interface OnReloadClickListener {
		void onReloadClick();
	}

	/**
	 * Set only by getInstanceAndCommit, so it is null in instances the framework recreates.
	 */
	private Fragment parent;
	private TextView tvRetry;
	/**
	 * Non-null means the view should show this text; null means it should be hidden.
	 */
	private String failedMsg;

	/**
	 * 新建一个加到 containerId 里并提交，parent 要实现 OnReloadClickListener
	 */
	public static LoadStateFragment getInstanceAndCommit(Fragment parent, FragmentManager fm, int containerId, int type) {
		LoadStateFragment fragment = new LoadStateFragment();
		fragment.parent = parent;
		// commit is asynchronous, so the view does not exist yet when this returns; an immediate
		// loadFailed is still kept in failedMsg.
		fm.beginTransaction().add(containerId, fragment).commit();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code as a full-size TextView with centered text that covers the
		// container.
		tvRetry = new TextView(inflater.getContext());
		tvRetry.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tvRetry.setGravity(Gravity.CENTER);
		tvRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// 视图建好之前可能已经失败过
		showState();
		return tvRetry;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without a view, showState does nothing until the view is built again.
		tvRetry = null;
	}

	@Override
	public void loadFailed(String msg, int type) {
		failedMsg = msg;
		showState();
	}

	@Override
	public void loadSuccess(FragmentManager fm) {
		// 只隐藏视图，之后再失败还能显示
		failedMsg = null;
		showState();
	}

	private void showState() {
		// With no view, the state stays in failedMsg for onCreateView to apply.
		if (tvRetry == null) {
			return;
		}
		if (failedMsg != null) {
			tvRetry.setText(failedMsg);
			tvRetry.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the layout space, so content behind it can be seen.
			tvRetry.setVisibility(View.GONE);
		}
	}

	private void reload() {
		// 界面重建后 parent 字段为空，这时父 Fragment 就是 getParentFragment()
		Fragment target = parent != null ? parent : getParentFragment();
		// Cleared before the callback, so a failure reported during onReloadClick is shown and not
		// wiped out afterwards.
		failedMsg = null;
		showState();
		// A target that does not implement the listener means a tap only hides the view.
		if (target instanceof OnReloadClickListener) {
			((OnReloadClickListener) target).onReloadClick();
		}
	}
}
