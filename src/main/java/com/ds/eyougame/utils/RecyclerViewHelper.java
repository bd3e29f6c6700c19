/*
 * Installs layout managers that limit a RecyclerView's own scrolling: either a vertical list that
 * never scrolls vertically, or a ScrollGridLayoutManager grid that never scrolls horizontally.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 为 RecyclerView 设置限制滑动的 LayoutManager
 */
public class RecyclerViewHelper {

    /**
     * 重写 LinearLayoutManager 设置 False 禁止 RecyclerView 滑动
     */
    public static void setNonScrollLinearLayout(Context context, RecyclerView recyclerView){
        // An anonymous subclass of a vertical LinearLayoutManager. Because canScrollVertically
        // returns false, the list never scrolls by itself, while items still lay out normally.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            //禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * 使用 ScrollGridLayoutManager，禁止 RecyclerView 左右滑动
     */
    public static void setGridLayout(Context context, RecyclerView recyclerView, int spanCount){
        recyclerView.setLayoutManager(new ScrollGridLayoutManager(context, spanCount));
    }

}
