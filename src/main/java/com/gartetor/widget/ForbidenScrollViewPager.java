/*
 * A ViewPager whose swipe paging can be switched off. While the flag is set, both touch hooks
 * return false, so gestures stay with child views and never reach ViewPager's paging logic.
 */
package com.gartetor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势翻页的 ViewPager；setCurrentItem 仍然可以换页
 */
public class ForbidenScrollViewPager extends ViewPager {

	/**
	 * Starts false, so swiping works until setForbidenScroll(true) is called.
	 */
	private boolean forbidenScroll;

	public ForbidenScrollViewPager(Context context) {
		super(context);
	}

	public ForbidenScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
