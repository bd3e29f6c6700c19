/*
 * Binds ExtraInfo rows as exchange records and reads fields under other meanings: url holds the
 * kind, size the status, title the content, version the currency and packageName the time. A kind
 * of "gift" selects the bag status strings and hides the money row; any other kind uses the props
 * strings and shows the currency. The time is then formatted and picked by relative-day label as
 * in the other message adapters. One try covers everything, and its catch handles only
 * ParseException.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.detail.ExtraInfo;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class message_props_adapter extends BaseQuickAdapter<ExtraInfo, BaseViewHolder> {
    public message_props_adapter(List<ExtraInfo> items) {
        super(R.layout.activity_message_props_item_list, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtraInfo item) {
        bindPropsItem(helper, item);
    }

    protected void bindPropsItem(BaseViewHolder helper, final ExtraInfo item) {
        try {
            // size carries the status here: "ing" means still being released, and any other value
            // means issued.
            String statues = item.getSize();
            TextView statues1 = (TextView) helper.getView(R.id.record_stucs);
            TextView record_currency = (TextView) helper.getView(R.id.record_currency);
            LinearLayout record_money = (LinearLayout) helper.getView(R.id.record_money);
            // Two independent choices, gift or not and then "ing" or not, give four possible
            // status texts. getUrl and getSize must not return null.
            if (item.getUrl().equals("gift")) {
                if (statues.equals("ing")) {
                    statues1.setText(mContext.getString(R.string.Cust_bag_the_release));
                } else {
                    statues1.setText(mContext.getString(R.string.Cust_bag_issued));
                }
            } else {
                if (statues.equals("ing")) {
                    statues1.setText(mContext.getString(R.string.Cust_Props_the_release));
                } else {
                    statues1.setText(mContext.getString(R.string.Cust_been_issued));
                }
            }

            helper.setText(R.id.record_bried, mContext.getString(R.string.Cust_Exchange_content) + "：" + item.getTitle());

            // Visibility is set in both branches, so a recycled row that showed the other kind is
            // corrected.
            if (item.getUrl().equals("gift")) {
                record_money.setVisibility(View.GONE);
            } else {
                record_money.setVisibility(View.VISIBLE);
                record_currency.setText(item.getVersion());
            }

            // packageName carries the record's time in this model.
            String time = item.getPackageName();
            String times = DateUtils.formatFullDateTime(time);
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            // The label comes from the full date-time; only "Year", "month" and "today" update
            // record_time, and any other label leaves it as it was.
            String Time = DateUtils.getRelativeDayLabel(times);
            TextView times1 = (TextView) helper.getView(R.id.record_time);
            //"Year" "month" "today"
            if (Time.equals("Year")) {
                times1.setText(dateurls);
            } else if (Time.equals("month")) {
                times1.setText(dateurl);
            } else if (Time.equals("today")) {
                times1.setText(dataurl);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
