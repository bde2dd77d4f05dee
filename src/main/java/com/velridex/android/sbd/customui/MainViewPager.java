/*
 * A ViewPager that ignores touch dragging while slipping is false. slipping starts true and can be
 * switched at any time.
 */
package com.velridex.android.sbd.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class MainViewPager extends ViewPager {
	private boolean slipping = true;

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlipping(boolean slipping) {
		this.slipping = slipping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With slipping false, super is skipped and false returned, so the pager neither takes
		// touches from its children nor scrolls on drags.
		return slipping && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return slipping && super.onTouchEvent(event);
	}
}
