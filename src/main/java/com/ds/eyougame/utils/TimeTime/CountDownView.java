/*
 * Shows an hours, minutes and seconds countdown and lowers it once a second. setLeftTime fills the
 * fields through TimeFormatter, and startTimer schedules a Timer whose background task posts to
 * handler, which runs tick. The displayed text is the only countdown state: tick parses the fields
 * back, decrements them and stops the Timer when all read zero. Detaching cancels the Timer and a
 * later attach restarts it.
 */
package com.ds.eyougame.utils.TimeTime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends LinearLayout {

    private int startColor;
    private int backgroundColor;
    private int textColor;
    private int labelColor;
    TextView tvHour, tvMinute, tvSecond;

    TextView hourLabel, minuteLabel;

    private Timer timer = null;
    /**
     * Set when detaching cancels a running Timer, so onAttachedToWindow knows to start ticking
     * again; stays false if the Timer never ran or already stopped at zero.
     */
    private boolean resumeOnAttach;

    /**
     * Created in the constructor, so every message, whatever its code, runs one tick on that
     * thread's looper rather than on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };
    private Context context;

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 1. 从 AttributeSet 中获取各个属性设置
        initAttributes(attrs, defStyle);

        // 2. 初始化视图
        initViews(context);

    }

    /**
     * 从设置的 XML 属性中初始化我们需要的设置
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Colors are read by index 0 to 3 of the CountDownView styleable; absent attributes fall
        // back to transparent backgrounds and grey text and labels.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownView, defStyle, 0);
        startColor = a.getColor(0, Color.parseColor("#00FFFFFF"));

        backgroundColor = a.getColor(1, Color.parseColor("#00FFFFFF"));

        textColor = a.getColor(2, Color.parseColor("#848797"));
        labelColor = a.getColor(3, Color.parseColor("#848797"));
        a.recycle();
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_countdown_layout, this);
        tvHour = (TextView) layout.findViewById(R.id.tv_hour);
        tvMinute = (TextView) layout.findViewById(R.id.tv_minute);
        tvSecond = (TextView) layout.findViewById(R.id.tv_second);

        hourLabel = (TextView) layout.findViewById(R.id.hour);
        minuteLabel = (TextView) layout.findViewById(R.id.minute);

        applyColors();
    }

    private void applyColors() {

        tvHour.setBackgroundColor(backgroundColor);
        tvMinute.setBackgroundColor(backgroundColor);
        tvSecond.setBackgroundColor(backgroundColor);

        tvHour.setTextColor(textColor);
        tvMinute.setTextColor(textColor);
        tvSecond.setTextColor(textColor);

        hourLabel.setTextColor(labelColor);
        minuteLabel.setTextColor(labelColor);

    }

    /**
     * Takes milliseconds and displays only whole seconds through setTextTime; days are dropped by
     * TimeFormatter, so 90,061,000 ms shows 01, 01, 01. Zero or negative input leaves the text as
     * it was.
     */
    public void setLeftTime(long times) {
        if (times > 0) {
            long d = times / (1000 * 60 * 60 * 24);// 天数
            long h = times / (1000 * 60 * 60) - d * 24;// 小时
            long m = times / (1000 * 60) - d * 24 * 60 - h * 60;// 分钟
            long s = times / 1000 - d * 24 * 60 * 60 - h * 60 * 60 - m * 60;// 秒
            setTextTime(times / 1000);
        }
    }

    /**
     * Creates at most one Timer; the first tick fires at once and then every 1000 ms, so starting
     * right after setLeftTime already removes one second.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            resumeOnAttach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startTimer();
        }
    }

    /**
     * The hour field carries the Find_time string as a prefix, which must be removed before the
     * number parses.
     */
    private String hourDigits() {
        String text = tvHour.getText().toString();
        String prefix = context.getString(R.string.Find_time);
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /**
     * Returns -1 for text that is not an integer, so such a field never counts as zero in tick's
     * stop check.
     */
    private int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void setTextTime(long times) {
        String[] time = TimeFormatter.formatParts(times);
        tvHour.setText(context.getString(R.string.Find_time) + time[1]);
        tvMinute.setText(time[2]);
        tvSecond.setText(time[3]);
    }

    /**
     * Seconds decrement until all fields reach zero, where the timer stops. Minutes decrement only
     * when seconds wrap from 00 to 59, and hours only when minutes wrap.
     */
    private void tick() {
        int hour = parseNumber(hourDigits());
        // All fields at zero: the Timer is cancelled here without setting resumeOnAttach, so a
        // later detach and reattach does not restart the countdown.
        if (hour == 0 && parseNumber(tvMinute.getText().toString()) == 0
                && parseNumber(tvSecond.getText().toString()) == 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            return;
        }
        // Borrow cascade: seconds wrapping from 00 to 59 decrement minutes, and minutes wrapping
        // decrement hours, so 01:00:00 becomes 00:59:59.
        if (decrementView(tvSecond)) {
            if (decrementView(tvMinute)) {
                if (hour > 0) {
                    int h = hour - 1;
                    tvHour.setText(context.getString(R.string.Find_time) + (h < 10 ? "0" + h : "" + h));
                }
            }
        }
    }

    /**
     * Returns true only when the value wraps below zero, telling the caller to borrow from the
     * next field; results under 10 are padded, so 10 becomes 09. Non-numeric text is replaced by 0
     * and returns false.
     */
    private boolean decrementView(TextView view) {
        boolean flag = false;
        if (view.getText().toString() != null) {
            int data = 0;
            try {
                data = Integer.valueOf(view.getText().toString().trim()) - 1;
                if (data < 0) {
                    data = 59;
                    flag = true;
                    view.setText(data + "");
                } else if (data < 10) {
                    view.setText("0" + data);
                } else {
                    view.setText(data + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                view.setText("0");
            }
        }
        return flag;
    }

}
