/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the base
 * implementation, prints its stack trace and returns false, so the event goes on to the child
 * views instead of crashing.
 */
package com.ds.eyougame.utils.PhoneView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Swallow IllegalArgumentException thrown while intercepting touch events
		boolean res=false;
		try{
			res= super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return res;
	}
}
