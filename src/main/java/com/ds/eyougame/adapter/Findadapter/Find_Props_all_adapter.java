/*
 * Binds one PropItem row: title, brief, remaining count, icon and time display. The time logic
 * matches Bat_All_Adapter: a static day countdown for "month" or "Year" and a live CountDownView
 * for "today". Here a parse failure only prints the stack trace and leaves both time views as they
 * were.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.PropItem;
import com.ds.eyougame.utils.TimeTime.CountDownView;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Find_Props_all_adapter extends BaseQuickAdapter<PropItem, BaseViewHolder> {


    public Find_Props_all_adapter(List<PropItem> data) {
        super(R.layout.ropsp_fragment_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PropItem item) {
        bindPropItem(helper, item);
    }

    protected void bindPropItem(BaseViewHolder helper, PropItem item) {
        helper.setText(R.id.pool_title, item.getTitle())
                .setText(R.id.pool_breid, item.getBrief());
        // An empty remaining value is shown as 0, between the remaining label and the unit label.
        if (item.getRemaining().length()!= 0) {
            helper.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining)+ " " + item.getRemaining() + " " + mContext.getString(R.string.User_feng));
        } else {
            helper.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining) + " " + 0 + " " + mContext.getString(R.string.User_feng));
        }
        String url = item.getIcon();
        // An empty icon string loads the placeholder drawable directly instead of a URL.
        if (url.length() != 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.pool_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.pool_img));
        }
         // exchangeLayout is a field that is reassigned on every bind, so it refers to the last
         // row bound.
         exchangeLayout = (RelativeLayout) helper.getView(R.id.pool_exchange);
            TextView homeTime = (TextView) helper.getView(R.id.home_time);
            CountDownView poolTime = (CountDownView) helper.getView(R.id.pool_time);

        String time = item.getTime();
        if (time.length() != 0) {
                try {
                    // The label and day difference come from the normalized time, while the live
                    // countdown is fed the raw time string.
                    String startTime = DateUtils.formatFullDateTime(time);
                    String startDate = DateUtils.getRelativeDayLabel(startTime);
                    long dayDiff = DateUtils.getTimeDifference(startTime);
                    // For example, a day difference of 3 shows the countdown label, " 3 ", and the
                    // day label; zero or less shows the expired text.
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
                    // On a parse failure the visibility is not reset, so the views keep whatever
                    // state the row already had.
                    e.printStackTrace();
                }
            } else {
                homeTime.setVisibility(View.GONE);
                poolTime.setVisibility(View.GONE);
            }


    }

    /**
     * Field overwritten by each bind; it holds the exchange layout of the last row bound.
     */
    private RelativeLayout exchangeLayout;


}
