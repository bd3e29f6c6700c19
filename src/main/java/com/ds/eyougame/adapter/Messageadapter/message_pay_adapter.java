/*
 * Binds NewsItem rows as recharge records. Each row shows a status line, the recharge content
 * built from game, server and role names, the amount, and a time that DateUtils formats and the
 * relative-day label chooses. convert delegates to bindPayItem. All of this is in one try, so a
 * ParseException is logged after status, content and amount are already set.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.news.pay.NewsItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class message_pay_adapter extends BaseQuickAdapter<NewsItem, BaseViewHolder> {
    public message_pay_adapter(List<NewsItem> items) {
        super(R.layout.activity_message_pay_item_list, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItem item) {
        bindPayItem(helper, item);
    }

    protected void bindPayItem(BaseViewHolder helper, final NewsItem item) {
        try {
            String statues = item.getStatus();
            TextView statues1 = (TextView) helper.getView(R.id.record_stucs);
            // Only the exact status "ing" shows the in-progress text; any other value, including
            // empty, shows the success text. getStatus must not return null.
            if (statues.equals("ing")) {
                statues1.setText(mContext.getString(R.string.Cust_rechargeing));
            } else {
                statues1.setText(mContext.getString(R.string.User_Recharge_successful));
            }
            // For example, game A, server S1 and role R give the content prefix followed by "：A -
            // S1 - R".
            helper.setText(R.id.record_bried, mContext.getString(R.string.Cust_Recharge_content) + "：" + item.getGameName() + " - " + item.getServerName() + " - " + item.getRoleName())
                    .setText(R.id.record_money, mContext.getString(R.string.Cust_Recharge_amount) + "：" + item.getAmount());
            String time = item.getTime();
            String times = DateUtils.formatFullDateTime(time);
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            // Labels other than "Year", "month" and "today" leave record_time untouched.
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
