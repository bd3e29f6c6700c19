/*
 * Binds each BagItem row of a game's gift-bag list: title and brief, a remaining count, a received
 * or unreceived button state, and a deadline display. The deadline string goes through DateUtils:
 * formatFullDateTime normalises it, getRelativeDayLabel classifies it and getTimeDifference gives
 * a day count. Together these choose between a static day-count text and a live CountDownView. A
 * ParseException from DateUtils is caught and printed, leaving the deadline views as they were.
 */
package com.ds.eyougame.adapter.Gameadapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model3.BagItem;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.TimeTime.CountDownView;

import java.text.ParseException;
import java.util.List;

public class Game_Details_Bag_Adapter extends BaseQuickAdapter<BagItem, BaseViewHolder> {

    /**
     * Reassigned on every bind, so it only refers to the countdown view of the row bound most
     * recently.
     */
    private CountDownView countDownView;

    public Game_Details_Bag_Adapter(List<BagItem> data) {
        super(R.layout.gmae_details_bag_fragment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BagItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, BagItem item) {
        //设置标题
        holder.setText(R.id.title, item.getTitle())
                //设置介绍
                .setText(R.id.brief, item.getBrief());

        // An empty remaining value shows 0; e.g. "12" yields the User_Remaining text, then " 12 ",
        // then the User_feng text.
        if (item.getRemaining().length() != 0)
            holder.setText(R.id.num, mContext.getString(R.string.User_Remaining) + " " + item.getRemaining() + " " +
                    mContext.getString(R.string.User_feng));
        else
            holder.setText(R.id.num, mContext.getString(R.string.User_Remaining) + " 0 "
                    + mContext.getString(R.string.User_feng));

        countDownView = (CountDownView) holder.getView(R.id.deat_time);
        TextView prop_time = (TextView) holder.getView(R.id.prop_time);
        TextView Get_Bag_tv = (TextView) holder.getView(R.id.Get_Bag_tv);
        TextView Gat_bag_bj = (TextView) holder.getView(R.id.Gat_bag_bj);
        // An empty received code shows the receive text in colour c4 on the download-style
        // background; any other code shows the already-received text in c15 on the c7 rounded
        // background.
        String deadTime = item.getDeadTime();
        //设置领取
        if (item.getReceivedCode().length() == 0) {
            Get_Bag_tv.setText(mContext.getString(R.string.find_receive));
            Get_Bag_tv.setTextColor(mContext.getResources().getColor(R.color.c4));
            Gat_bag_bj.setBackground(mContext.getResources().getDrawable(R.drawable.button_download_rela));
        } else {
            Get_Bag_tv.setText(mContext.getString(R.string.Find_Has_been_received));
            Get_Bag_tv.setTextColor(mContext.getResources().getColor(R.color.c15));
            Gat_bag_bj.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
        }

        //根据截止时间显示剩余天数或倒计时
        if (deadTime.length() != 0) {
            try {
                String formatFullDateTime = DateUtils.formatFullDateTime(deadTime);
                String relativeDayLabel = DateUtils.getRelativeDayLabel(formatFullDateTime);
                long timeDifference = DateUtils.getTimeDifference(formatFullDateTime);

                // Labels "month" and "Year" show a day count instead of a timer. A difference of 0
                // or less shows the expired text; e.g. 5 shows the countdown text, " 5 ", then the
                // day text.
                if (relativeDayLabel.equals("month") ||
                        relativeDayLabel.equals("Year")) {
                    prop_time.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.GONE);
                    if (timeDifference <= 0)
                        prop_time.setText(mContext.getString(R.string.Find_Props_has_expired));
                    else
                        prop_time.setText(mContext.getString(R.string.Find_Countdown) + " "
                                + timeDifference + " " + mContext.getString(R.string.Find_day));
                } else if (relativeDayLabel.equals("today")) {
                    // For "today" the timer gets its remaining milliseconds from
                    // getMillisDifference on the raw deadline string, not the formatted one, and
                    // starts at once. Any other label changes neither view's visibility, so a
                    // recycled row keeps what it showed before.
                    countDownView.setVisibility(View.VISIBLE);
                    prop_time.setVisibility(View.GONE);
                    //剩余毫秒数
                    long millisDifference = DateUtils.getMillisDifference(deadTime);
                    countDownView.setLeftTime(millisDifference);
                    countDownView.startTimer();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no deadline both the text and the timer are hidden.
            prop_time.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
        }



    }


}
