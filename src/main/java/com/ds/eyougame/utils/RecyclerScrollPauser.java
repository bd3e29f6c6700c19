/*
 * Pauses Picasso image requests while a RecyclerView is being dragged and resumes them when it
 * comes to rest; attach is a second name for bindScrollPause.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class RecyclerScrollPauser {

    public static void attach(Context context, RecyclerView recyclerView) { bindScrollPause(context, recyclerView); }

    /**
     * Adds a listener to recyclerView that calls into Picasso for context on scroll state
     * changes.
     */
    public static void bindScrollPause(final Context context, RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 and 1 are RecyclerView's idle and dragging states, and settling (2) leaves
                // things as they were. The listener object itself serves as the Picasso tag.
                switch (newState) {
                    case 0:
                        com.squareup.picasso.Picasso.with(context).resumeTag(this);
                        break;
                    case 1:
                        com.squareup.picasso.Picasso.with(context).pauseTag(this);
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
}
