/*
 * Binds each exchange pool coupon row with its name, brief, remaining count and a time display.
 * bindPoolMoreItem asks DateUtils for a relative label for the coupon's time. "month" or "Year"
 * show days left or expired text, and "today" starts the CountDownView with the milliseconds left.
 * Rows without a time, or whose time fails to parse, hide both time views.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.CouponItem;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.TimeTime.CountDownView;

import java.text.ParseException;
import java.util.List;

public class RopsP_more_adapter extends BaseQuickAdapter {
    private long defaultDuration = 209933000;
    /**
     * Holds the countdown view of the most recently bound row; each bind overwrites it.
     */
    private CountDownView countDown;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPoolMoreItem(helper, (CouponItem) item);
    }

    public RopsP_more_adapter(List data) {
        super(R.layout.ropsp_more_fragment_list_item, data);
    }

    protected void bindPoolMoreItem(BaseViewHolder holder, CouponItem item) {
        // 兑换池
        holder.setText(R.id.pool_title, item.getName())
                .setText(R.id.pool_breid, item.getBrief());

        //剩余数量
        String remain = item.getRemaining();
        // An empty count shows as 0. For example, a remaining value of "12" gives the
        // User_Remaining text, a space, 12, a space, then the User_feng text.
        if (remain.length() != 0) {
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " " + remain + " " + mContext.getString(R.string.User_feng));
        } else {
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " 0 " + mContext.getString(R.string.User_feng));
        }

        countDown = holder.getView(R.id.pool_time);
        String PoolTime = item.getTime();

        final TextView Time_view = holder.getView(R.id.home_time);
        if (PoolTime.length() != 0) {
            // The countdown is shown before parsing, so a label other than "month", "Year" or
            // "today" leaves it visible without a time set by this bind.
            countDown.setVisibility(View.VISIBLE);
            try {
                String start_time = DateUtils.formatFullDateTime(item.getTime());
                String time_type = DateUtils.getRelativeDayLabel(start_time);
                long diff = DateUtils.getTimeDifference(start_time);
                if (time_type.equals("month") || time_type.equals("Year")) {
                    Time_view.setVisibility(View.VISIBLE);
                    countDown.setVisibility(View.GONE);
                    // A difference of zero or less shows the expired text. Otherwise the text is
                    // the Find_Countdown string, the value, a space and the Find_day string, with
                    // no space after the first part.
                    if (diff <= 0) {
                        Time_view.setText(mContext.getString(R.string.Find_Props_has_expired));
                    } else {
                        Time_view.setText(mContext.getString(R.string.Find_Countdown) + diff + " " + mContext.getString(R.string.Find_day));
                    }
                } else if (time_type.equals("today")) {
                    countDown.setVisibility(View.VISIBLE);
                    Time_view.setVisibility(View.GONE);
                    // The millisecond difference is taken from the raw time string, not from the
                    // formatted start_time used for the label.
                    long millis = DateUtils.getMillisDifference(PoolTime);
                    countDown.setLeftTime(millis);// 倒计时毫秒数
                    countDown.startTimer();
                }
            } catch (ParseException e) {
                // A parse failure is logged and both time views are hidden.
                e.printStackTrace();
                Time_view.setVisibility(View.GONE);
                countDown.setVisibility(View.GONE);
            }
        } else {
            Time_view.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);// 设置不显示
        }
    }
}
