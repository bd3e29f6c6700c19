package com.ds.eyougame.utils.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * Standard JiaoZi player that leaves fullscreen when playback completes.
 */
public class JCVideoPlayerStandardAutoCompleteAfterFullscreen extends JZVideoPlayerStandard {

    public JCVideoPlayerStandardAutoCompleteAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardAutoCompleteAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        // The library quits fullscreen here through backPress(), which is skipped within 300 ms of
        // the last fullscreen change; clearing that time makes the quit happen on every completion.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            CLICK_QUIT_FULLSCREEN_TIME = 0;
        }
        super.onAutoCompletion();
    }
}
