/*
 * Drives a resend button's text. While counting, the button shows the seconds left, is unclickable
 * and uses color c6; at the end it gets back the User_Resend text, clickability and color c2.
 * Counting begins only when the caller starts the timer.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ds.eyougame.R;

public class ResendCountDownTimer extends CountDownTimer {
    private TextView textView;
    private Context context;

    public ResendCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onFinish() {
        this.textView.setText(this.context.getString(R.string.User_Resend));
        this.textView.setClickable(true);
        this.textView.setTextColor(this.context.getResources().getColor(R.color.c2));
    }

    @Override
    public void onTick(long l) {
        this.textView.setClickable(false);
        // Integer division truncates, so 59999 ms left shows "59 s".
        this.textView.setText((l / 1000) + " s");
        this.textView.setTextColor(this.context.getResources().getColor(R.color.c6));
    }
}
