/*
 * Same countdown display as CountDownView with darker default text colors, driven by the same
 * Timer, Handler and TimeFormatter path. Its tick has no stop condition, so the Timer runs until
 * the view is detached; detaching also removes tick messages already queued. Here decrementView
 * strips and restores the Find_time prefix itself, so hours use the same wrap rule as minutes and
 * seconds.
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

public class CountDownView_two extends LinearLayout {

    private int startColor;
    private int backgroundColor;
    private int textColor;
    private int labelColor;
    TextView tvHour, tvMinute, tvSecond;

    TextView hourLabel, minuteLabel;

    private Timer timer = null;

    /**
     * Set only when detaching cancels a running Timer, so the next attach restarts it.
     */
    private boolean resumeOnAttach = false;

    /**
     * Created in the constructor, so handleMessage runs tick on that thread's looper rather than
     * on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };
    private Context context;

    public CountDownView_two(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CountDownView_two(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs, defStyle);
        initViews(context);
    }

    /**
     * 从设置的 XML 属性中初始化我们需要的设置
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Reads colors by index 0 to 3 of the shared CountDownView styleable; absent values
        // default to transparent backgrounds and dark text.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownView, defStyle, 0);
        startColor = a.getColor(0, Color.parseColor("#00FFFFFF"));

        backgroundColor = a.getColor(1, Color.parseColor("#00FFFFFF"));

        textColor = a.getColor(2, Color.parseColor("#2a2633"));
        labelColor = a.getColor(3, Color.parseColor("#2a2633"));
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
     * Expects milliseconds; only times/1000 reaches setTextTime, so 3,725,000 ms shows 01, 02 and
     * 05. Non-positive input changes nothing.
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
     * Only one Timer at a time; it posts a message immediately and then every second.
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Drops ticks the Timer posted before cancellation so none decrement the text while
            // detached.
            handler.removeMessages(0);
            resumeOnAttach = true;
        }
    }

    private void setTextTime(long times) {
        String[] time = TimeFormatter.formatParts(times);
        tvHour.setText(context.getString(R.string.Find_time) + time[1]);
        tvMinute.setText(time[2]);
        tvSecond.setText(time[3]);
    }

    private void tick() {
        // Seconds wrapping from 00 to 59 borrow a minute, and minutes wrapping borrow an hour; the
        // hour's own wrap result is ignored.
        if (decrementView(tvSecond)) {
            if (decrementView(tvMinute)) {
                if (decrementView(tvHour)) {
                }
            }
        }
    }

    private boolean decrementView(TextView view) {
        boolean flag = false;
        // Only the hour field carries the Find_time prefix, which is stripped before parsing and
        // put back on every write, so prefix plus 10 becomes prefix plus 09.
        String prefix = view == tvHour ? context.getString(R.string.Find_time) : "";
        if (view.getText().toString() != null) {
            int data = 0;
            try {
                String text = view.getText().toString();
                if (text.startsWith(prefix)) {
                    text = text.substring(prefix.length());
                }
                data = Integer.valueOf(text.trim()) - 1;
                if (data < 0) {
                    data = 59;
                    flag = true;
                    view.setText(prefix + data);
                } else if (data < 10) {
                    view.setText(prefix + "0" + data);
                } else {
                    view.setText(prefix + data);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                view.setText(prefix + "0");
            }
        }
        return flag;
    }

}
