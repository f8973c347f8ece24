/*
 * Turns a long press on a grid item into a drag that is reported to an OnDragListener. ACTION_DOWN
 * records the touch point and the item under it, then schedules longPress after the system
 * long-press timeout. Moving past the touch slop before it fires cancels it. When it fires,
 * startDrag sets dragging, sends a synthetic cancel to the base class and reports the start. While
 * dragging, moves go to onDrag and are consumed. UP or CANCEL ends the drag with the start and
 * drop positions.
 */
package com.chaoxing.bookshelf;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可以长按拖动条目的 GridView：长按选中一项，移动时报告坐标，抬起时报告落点
 */
public class GridView extends android.widget.GridView {

	/**
	 * Positions are adapter positions from pointToPosition; x and y are in this view's
	 * coordinates.
	 */
	public interface OnDragListener {
		void onDragStart(int startPosition);

		void onDrag(int x, int y);

		void onDragStop(int startPosition, int stopPosition);
	}

	/**
	 * While null, no long press is scheduled, so a drag cannot start.
	 */
	private OnDragListener onDragListener;
	/**
	 * Pixels a finger may move from the down point before a pending long press is dropped.
	 */
	private int touchSlop;
	/**
	 * The down point is used for the slop test and as the location of the synthetic cancel event.
	 */
	private int downX;
	private int downY;
	/**
	 * Set to INVALID_POSITION when the down lands on a gap or padding; in that case no drag is
	 * scheduled.
	 */
	private int pressPosition = INVALID_POSITION;
	/**
	 * True from startDrag until up, cancel or detach; while true, events are not passed to the
	 * base class.
	 */
	private boolean dragging;

	/**
	 * Posted through the view's handler, so it runs on the UI thread between touch events.
	 */
	private Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public GridView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 与 View.setOnDragListener(View.OnDragListener) 不同，这里是条目拖动 */
	public void setOnDragListener(OnDragListener onDragListener) {
		this.onDragListener = onDragListener;
	}

	/**
	 * Works at dispatch level so it sees every event before child views or the base class can
	 * consume it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			pressPosition = pointToPosition(x, y);
			// Clears a callback left over from an earlier gesture before scheduling a new one.
			removeCallbacks(longPress);
			if (onDragListener != null && pressPosition != INVALID_POSITION) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// dragging is only set in startDrag after its null check, so the listener is
				// present here.
				onDragListener.onDrag(x, y);
				return true;
			}
			// 手指移开了就不是长按
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				removeCallbacks(longPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging) {
				dragging = false;
				int stopPosition = INVALID_POSITION;
				// Only ACTION_UP has a real drop point; the coordinates of a cancel are ignored.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					stopPosition = pointToPosition(x, y);
				}
				// 落在条目外面（或被取消）就回到原位
				if (stopPosition == INVALID_POSITION) {
					stopPosition = pressPosition;
				}
				// For example, pressing item 3 and releasing on a gap reports onDragStop(3, 3).
				onDragListener.onDragStop(pressPosition, stopPosition);
				// The base class never sees this up event, because it already received the
				// synthetic cancel.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		if (onDragListener == null) {
			return;
		}
		dragging = true;
		// 取消子项和列表自身的按下状态，这次触摸不再算点击或滚动
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		// Goes to super directly so that this class's own handling does not process the fake
		// event.
		super.dispatchTouchEvent(cancel);
		// MotionEvent.obtain takes from a pool, so the event is returned once used.
		cancel.recycle();
		// Called after the cancel, so the listener sees the grid with nothing pressed.
		onDragListener.onDragStart(pressPosition);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pending press is dropped and drag state reset without calling onDragStop, so a later
		// attach starts clean.
		removeCallbacks(longPress);
		dragging = false;
		super.onDetachedFromWindow();
	}
}
