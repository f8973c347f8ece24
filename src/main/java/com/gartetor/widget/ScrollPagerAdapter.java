/*
 * An abstract adapter that pairs item access, reordering and per-item resource release with its
 * own observer list. Views register through registerDataSetObserver and hear of changes when a
 * subclass calls notifyDataSetChanged.
 */
package com.gartetor.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * 分屏滚动网格的 adapter 基类
 */
public abstract class ScrollPagerAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	/** 显示的条目数 */
	public abstract int getCount();

	/** 数据条目数（不含附加的条目） */
	public abstract int getDataCount();

	/** 把 startPosition 的条目移到 endPosition */
	public abstract void exchange(int startPosition, int endPosition);

	/** isCurScreen：条目是否在当前屏 */
	public abstract View getView(int position, View convertView, boolean isCurScreen);

	/** 条目移出当前屏时释放图片等资源 */
	public abstract void releaseViewResources(int position, View convertView);

	public abstract boolean isEditMode();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	/**
	 * DataSetObservable throws IllegalStateException for an observer that was never registered.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}
}
