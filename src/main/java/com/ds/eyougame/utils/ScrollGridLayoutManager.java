/*
 * A GridLayoutManager that never scrolls horizontally. It scrolls vertically only while
 * scrollEnabled is true and the base class reports a vertical orientation.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class ScrollGridLayoutManager extends  GridLayoutManager{

    // 设置初始值为可滚动
    private boolean scrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context,spanCount);
    }
    public ScrollGridLayoutManager(Context context,
                                   int spanCount,
                                   int orientation,
                                   boolean reverseLayout){
        super(context,spanCount,orientation,reverseLayout);
    }
    public ScrollGridLayoutManager(Context context,
                                   AttributeSet attrs,
                                   int defStyleAttr,
                                   int defStyleRes){
        // This signature is the one RecyclerView uses when a layout manager is named in a layout
        // XML file.
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both checks apply: scrollEnabled gates scrolling, and super returns true only for a
        // vertical grid.
        return scrollEnabled && super.canScrollVertically();
    }

    //设置RecycleView是否可以左右滑动
    @Override
    public boolean canScrollHorizontally() {
        // So a grid made horizontal through the four-argument constructor cannot scroll in either
        // direction.
        return false;
    }
}
