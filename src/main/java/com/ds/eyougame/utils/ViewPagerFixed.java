/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class. It prints
 * the exception and reports the event as unhandled instead of letting it propagate.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 捕获触摸处理中的 IllegalArgumentException，返回 false
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // b stays false when super throws, so that event counts as not consumed.
        boolean b = false;
        try {
            b = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The same guard for interception: an event that throws is not intercepted and goes on to
        // the children.
        boolean b = false;
        try {
            b = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return b;
    }
}
