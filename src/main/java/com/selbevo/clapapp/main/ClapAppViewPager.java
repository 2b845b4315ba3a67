package com.selbevo.clapapp.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The theme pager. Swiping obeys setEnabled; while it is off, touches still reach the page's
 * buttons.
 */
public class ClapAppViewPager extends ViewPager {

	public ClapAppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isEnabled() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnabled() && super.onTouchEvent(event);
	}
}
