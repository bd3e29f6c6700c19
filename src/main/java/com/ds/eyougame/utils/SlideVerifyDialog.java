/*
 * Shows a non-cancelable slide-to-verify dialog that closes only after the SeekBar is dragged to
 * its maximum. Reaching the maximum shows the completion text in white and posts a message; the
 * static handler then dismisses the dialog 500 ms later. Releasing the bar anywhere short of the
 * maximum snaps it back to 0 and shows the gray swipe hint. The dialog and the hint view live in
 * static fields, which each show call overwrites.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class SlideVerifyDialog {
    private static DialogPlus dialog;
    private static TextView tipText;
    /**
     * Every message is handled the same way: the handler dismisses whichever dialog show stored
     * last.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };

    public static void show(Context context) {
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(context)) {
            dialog = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plis_utils_three))
                    .setContentBackgroundResource(context.getResources().getColor(R.color.c28))
                    .setCancelable(false).setGravity(Gravity.CENTER)
                    .setExpanded(false).create();
            dialog.show();
            View slideVerifyView = dialog.getHolderView();
            SeekBar seekBar = slideVerifyView.findViewById(R.id.seebar);
            tipText = slideVerifyView.findViewById(R.id.tv);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This runs for both user drags and code changes. Reaching the maximum starts
                    // the 500 ms dismissal, and any other value hides the tip.
                    if (seekBar.getProgress() == seekBar.getMax()) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setTextColor(Color.WHITE);
                        tipText.setText(context.getString(R.string.Find_Complete_verification));
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        tipText.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 停止拖动 SeekBar 时执行的操作
                    if (seekBar.getProgress() != seekBar.getMax()) {
                        // setProgress(0) triggers onProgressChanged, which hides the tip, so the
                        // gray hint has to be set after this call to stay visible.
                        seekBar.setProgress(0);
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setTextColor(Color.GRAY);
                        tipText.setText(context.getString(R.string.Find_Swipetotheright));
                    }
                }
            });
        }
    }

}
