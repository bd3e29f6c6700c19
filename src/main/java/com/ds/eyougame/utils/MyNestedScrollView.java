/*
 * A NestedScrollView that takes a gesture away from its children once the finger has moved
 * vertically farther than the system touch slop since it went down. This way a vertical drag
 * scrolls this view even when it starts on a child that handles touches.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Distance in pixels a touch may drift before it counts as a scroll; every constructor reads
     * it from ViewConfiguration.
     */
    private int touchSlop;
    private int downX;
    private int downY;

    public MyNestedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured distance right even if content under
                // the finger moves.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // With a slop of 24 px, a move from y=300 to y=330 is intercepted and one to y=310
                // is not; horizontal movement is never compared.
                if( Math.abs(moveY-downY) > touchSlop){
                    return true;
                }
                break;
        }
        // Moves within the slop, and all other actions, are left to NestedScrollView's own
        // interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
