/*
 * Plays one video full screen from the game_target and game_title intent extras, asking for
 * confirmation first when the device is not on Wi-Fi. onCreate changes the window before setting
 * the layout, binds the player and calls playVideo. playVideo either starts playback at once or
 * shows a dialog whose confirm button runs the same setup. Back presses go to the player first,
 * and the video is released in onPause and onDestroy.
 */
package com.ds.eyougame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ds.eyougame.R;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.video.JCVideoPlayerStandardAutoCompleteAfterFullscreen;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class Activity_Video extends AppCompatActivity  {

    private JCVideoPlayerStandardAutoCompleteAfterFullscreen videoPlayer;
    private DialogPlus wifiDialog;

    //活动 实现创建响应方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        //设置全屏方法
        this.setFullScreen();
         // The window changes made in setFullScreen have to happen before this call, since Android
         // rejects requestWindowFeature once content has been set.
         setContentView(R.layout.activity_video);

         bindViews();
         playVideo();
    }


    public void setFullScreen() {
        //去掉标题栏
        this.requestWindowFeature(1);
        //隐藏状态栏
        this.getWindow().setFlags(1024, 1024);
    }

    private void playVideo() {
        // Off Wi-Fi nothing plays until the dialog's confirm button is tapped. Its cancel button
        // leaves through onBackPressed.
        if (!NetworkUtils.isWifi(this.getApplicationContext())) {
            showWifiDialog(this);
        } else {
            Intent intent = this.getIntent();
            String activityTitle = intent.getStringExtra("game_title");
            String cls_tv = intent.getStringExtra("game_target");
            // setUp receives the URL from game_target, the value 0 as passed, and the title as its
            // only extra object.
            this.videoPlayer.setUp(cls_tv, 0, new Object[]{activityTitle});
            // Playback is started by simulating a tap on the start button, so it runs through the
            // player's own click handling.
            this.videoPlayer.startButton.performClick();

            // The full-screen toggle is hidden and the back button shown. Both the back button and
            // the title call onBackPressed, so the player sees those taps first.
            this.videoPlayer.fullscreenButton.setVisibility(View.GONE);
            this.videoPlayer.backButton.setVisibility(View.VISIBLE);
            this.videoPlayer.titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_Video.this.onBackPressed();
                }
            });
            this.videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_Video.this.onBackPressed();
                }
            });
            // These are static fields shared by every JZVideoPlayer in the process. Both are given
            // the same value, so the full-screen and normal modes request one orientation.
            JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
            JZVideoPlayer.NORMAL_ORIENTATION = 0;
        }
    }


    public void showWifiDialog(Context context) {
        // Builds a centered dialog that is not expanded; its four text views are filled below with
        // the not-on-Wi-Fi texts.
        wifiDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_plus_utils_fore))
                .setContentBackgroundResource(context.getResources().getColor(R.color.c28))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .create();

        wifiDialog.show();
        View view = wifiDialog.getHolderView();

        TextView brief_tv = (TextView) view.findViewById(R.id.brief_tv);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView cancel_bat = (TextView) view.findViewById(R.id.cancel_bat);
        TextView start_task = (TextView) view.findViewById(R.id.start_task);

        brief_tv.setText(getString(R.string.Network_Continue_playing_will_consume_your_traffic));
        cancel_bat.setText(getString(R.string.User_cancel));
        start_task.setText(getString(R.string.Network_Continue_to_play));
        title_tv.setText(getString(R.string.NetWork_not_wifi));

        cancel_bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        start_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then repeats playVideo's Wi-Fi branch step for step, so
                // any change to the player setup has to be made in both places.
                wifiDialog.dismiss();

                Intent intent = getIntent();
                String activityTitle = intent.getStringExtra("game_title");
                String cls_tv = intent.getStringExtra("game_target");
                videoPlayer.setUp(cls_tv, 0, new Object[]{activityTitle});
                videoPlayer.startButton.performClick();

                videoPlayer.fullscreenButton.setVisibility(View.GONE);
                videoPlayer.backButton.setVisibility(View.VISIBLE);
                videoPlayer.titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
                JZVideoPlayer.NORMAL_ORIENTATION = 0;
            }
        });
    }

    private void bindViews() {
        this.videoPlayer = (JCVideoPlayerStandardAutoCompleteAfterFullscreen) this.findViewById(R.id.videoplayer);
    }

    //改写物理返回键的逻辑
    @Override
    public void onBackPressed() {
        // The back press closes the activity only when JZVideoPlayer.backPress() returns false; when it
        // returns true, the player consumes the press.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees the player whenever the screen leaves the foreground. No onResume exists
        // to restart it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }
}
