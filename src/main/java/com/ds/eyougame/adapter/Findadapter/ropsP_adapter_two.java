/*
 * Binds PropItem2 rows into the same row layout ropsP_adapter uses: title, brief, remaining count,
 * logo and a time display. bindPoolSummaryItem asks DateUtils for a relative label for the item's
 * formatted time. A "month" or "Year" label shows a day countdown text, and a "today" label starts
 * a running CountDownView. An empty time hides both views.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.PropItem2;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.TimeTime.CountDownView;

import java.text.ParseException;
import java.util.List;

public class ropsP_adapter_two extends BaseQuickAdapter {
    private long defaultDuration = 209933000;
    /**
     * Overwritten on every bind with the current row's countdown view.
     */
    private CountDownView countDown;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPoolSummaryItem(helper, (PropItem2) item);
    }

    public ropsP_adapter_two(List data) {
        super(R.layout.ropsp_fragment_list_item, data);
    }

    protected void bindPoolSummaryItem(BaseViewHolder holder, PropItem2 item) {
        //标题
        holder.setText(R.id.pool_title, item.getTitle())
                .setText(R.id.pool_breid, item.getBrief());

        String remain = item.getRemaining();
        // An empty remaining count is displayed as 0 between the User_Remaining and User_feng
        // texts.
        if (remain.length() != 0) {
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " " + remain + " " + mContext.getString(R.string.User_feng));
        } else {
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " 0 " + mContext.getString(R.string.User_feng));
        }
        //装备图片
        String logo = item.getLogo();
        // An empty logo loads the placeholder drawable directly instead of a remote image.
        if (logo.length() != 0) {
            Picasso.with(mContext).load(logo).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.pool_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.pool_img));
        }

        countDown = holder.getView(R.id.pool_time);
        String PoolTime = item.getTime();

        final TextView Time_view = holder.getView(R.id.home_time);
        if (PoolTime.length() != 0) {
            // Unlike ropsP_adapter, neither time view is made visible before parsing, so a label
            // other than "month", "Year" or "today" keeps whatever visibility a recycled row last
            // had.
            try {
                String start_time = DateUtils.formatFullDateTime(PoolTime);
                String time_type = DateUtils.getRelativeDayLabel(start_time);
                long diff = DateUtils.getTimeDifference(start_time);
                if (time_type.equals("month") || time_type.equals("Year")) {
                    Time_view.setVisibility(View.VISIBLE);
                    countDown.setVisibility(View.GONE);
                    // A difference of zero or less shows the expired text. Otherwise, for example,
                    // 5 gives the Find_Countdown text directly followed by 5, a space, then the
                    // Find_day text.
                    if (diff <= 0) {
                        Time_view.setText(mContext.getString(R.string.Find_Props_has_expired));
                    } else {
                        Time_view.setText(mContext.getString(R.string.Find_Countdown) + diff + " " + mContext.getString(R.string.Find_day));
                    }
                } else if (time_type.equals("today")) {
                    countDown.setVisibility(View.VISIBLE);
                    Time_view.setVisibility(View.GONE);
                    // The milliseconds left are computed from the raw PoolTime string, not from
                    // start_time.
                    long millis = DateUtils.getMillisDifference(PoolTime);
                    countDown.setLeftTime(millis);// 倒计时毫秒数
                    countDown.startTimer();
                }
            } catch (ParseException e) {
                // A parse failure is only logged, so both time views keep their previous
                // visibility.
                e.printStackTrace();
            }
        } else {
            Time_view.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);// 设置不显示
        }


    }

}
