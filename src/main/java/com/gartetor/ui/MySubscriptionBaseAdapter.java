/*
 * Base for subscription grid adapters. It wraps the caller's channel list itself, reports its
 * entries, stores the click listener subclasses call, and reorders entries in place with
 * changeOrder, then redraws.
 */
package com.gartetor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.gartetor.document.RssChannelInfo;

import java.util.List;

/**
 * 订阅网格的 adapter 基类：点击回调和拖动换位
 */
public abstract class MySubscriptionBaseAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(int position, boolean isControl);
	}

	protected Context context;
	protected LayoutInflater inflater;
	/** 调用方的列表本身，换位直接改它 */
	protected List<RssChannelInfo> channelList;
	protected OnItemClickListener onItemClickListener;

	public MySubscriptionBaseAdapter(Context context, List<RssChannelInfo> channelList) {
		this.context = context;
		this.channelList = channelList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an entry's id changes when changeOrder moves it.
		return position;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 把 from 的条目移到 to，中间的依次挪一格
	 */
	public void changeOrder(int from, int to) {
		int size = channelList.size();
		// Equal or out-of-range indices return without touching the list or notifying.
		if (from == to || from < 0 || to < 0 || from >= size || to >= size) {
			return;
		}
		// Example: for [A,B,C,D], changeOrder(0,2) removes A to give [B,C,D], then inserts it at 2
		// to give [B,C,A,D]; B and C each move up one.
		RssChannelInfo channelInfo = channelList.remove(from);
		channelList.add(to, channelInfo);
		// The caller's list has changed in place, so the grid must redraw.
		notifyDataSetChanged();
	}
}
