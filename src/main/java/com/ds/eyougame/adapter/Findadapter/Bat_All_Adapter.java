/*
 * Binds one BagItem per row: icon, title, brief, remaining count, a received or not-received
 * button style, and a time display. The time display shows either a static day countdown or a live
 * CountDownView, depending on the label DateUtils derives from the start time. An empty time or a
 * parse failure hides both views. The text fields must be non-null, because length() is called on
 * each.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.BagItem;
import com.ds.eyougame.utils.TimeTime.CountDownView;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Bat_All_Adapter extends BaseQuickAdapter<BagItem, BaseViewHolder> {


    public Bat_All_Adapter(List<BagItem> data) {
        super(R.layout.activity_bat_all_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BagItem item) {
        bindBagItem(helper, item);
    }

    protected void bindBagItem(BaseViewHolder helper, BagItem item) {
        // An empty icon string loads the placeholder drawable directly instead of a URL.
        if (item.getIcon().length() != 0) {
            Picasso.with(mContext).load(item.getIcon()).placeholder(R.drawable.pic_placeholder_icon).into((ImageView)helper.getView(R.id.pool_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.pool_img));
        }
        helper.setText(R.id.pool_title, item.getTitle()).setText(R.id.pool_breid, item.getBrief());
        // An empty remaining value is shown as 0. The text is then the remaining label, " 0 ", and
        // the unit label.
        if (item.getRemaining().length()!=0) {
            helper.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " " + item.getRemaining()+" " + mContext.getString(R.string.User_feng));
        } else {
            helper.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " " + 0+" " + mContext.getString(R.string.User_feng));
        }
        TextView homeTime = (TextView) helper.getView(R.id.home_time);
        CountDownView poolTime = (CountDownView) helper.getView(R.id.pool_time);
        // receiveText is a field that is rewritten on every bind, so afterwards it refers only to
        // the most recently bound row's view.
        receiveText=(TextView)helper.getView(R.id.Get_Bag_tv);
        TextView rela=(TextView)helper.getView(R.id.get_bag_rela_bj);
        // an empty code means the pack has not been received yet
        if (item.getReceivedCode().length() == 0) {
            receiveText.setText(mContext.getString(R.string.find_receive));
            receiveText.setTextColor(mContext.getResources().getColor(R.color.c4));
            rela.setBackground(mContext.getResources().getDrawable(R.drawable.button_download_rela));
        }else {
            receiveText.setText(mContext.getString(R.string.Find_Has_been_received));
            receiveText.setTextColor(mContext.getResources().getColor(R.color.c15));
            rela.setBackground(mContext.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
        }

        String time = item.getTime();
        if (time.length() != 0) {
            try {
                // The relative label and the whole-day difference both come from the normalized
                // start time, while the live countdown below is fed the raw time string.
                String startTime = DateUtils.formatFullDateTime(time);
                String startDate = DateUtils.getRelativeDayLabel(startTime);
                long dayDiff = DateUtils.getTimeDifference(startTime);
                // For "month" or "Year" a static label is shown. A difference of zero or fewer
                // days reads as expired; otherwise, for example, 5 gives the countdown label, " 5
                // ", and the day label.
                if (startDate.equals("month") || startDate.equals("Year")) {
                    homeTime.setVisibility(View.VISIBLE);
                    poolTime.setVisibility(View.GONE);
                    if (dayDiff <= 0) {
                        homeTime.setText(mContext.getString(R.string.Find_Pack_has_expired));
                    } else {
                        homeTime.setText(mContext.getString(R.string.Find_Countdown) + " " + dayDiff + " " + mContext.getString(R.string.Find_day));
                    }
                } else if (startDate.equals("today")) {
                    poolTime.setVisibility(View.VISIBLE);
                    homeTime.setVisibility(View.GONE);
                    poolTime.setLeftTime(DateUtils.getMillisDifference(time));
                    poolTime.startTimer();
                }
            } catch (ParseException e) {
                // on a parse failure both time views are hidden, as when there is no time.
                e.printStackTrace();
                homeTime.setVisibility(View.GONE);
                poolTime.setVisibility(View.GONE);
            }
        } else {
            homeTime.setVisibility(View.GONE);
            poolTime.setVisibility(View.GONE);
        }
    }

    /**
     * Field overwritten by each bind; it holds only the receive label of the last row bound.
     */
    private TextView receiveText;
}
