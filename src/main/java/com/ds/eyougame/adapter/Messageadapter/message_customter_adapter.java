/*
 * Binds CustomerItem rows that show a question and the service reply, each after a localized
 * string resource and a full-width colon, followed by a time chosen by the relative-day label from
 * DateUtils. convert delegates to bindCustomerItem.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.detail.CustomerItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class message_customter_adapter extends BaseQuickAdapter<CustomerItem, BaseViewHolder> {
    public message_customter_adapter(List<CustomerItem> items) {
        super(R.layout.activity_message_custmter_item_list, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerItem item) {
        bindCustomerItem(helper, item);
    }

    protected void bindCustomerItem(BaseViewHolder helper, final CustomerItem item) {
        try {
            // Both texts are set before parsing, so after a ParseException the question and reply
            // stay visible.
            helper
                    .setText(R.id.custmter_title, mContext.getString(R.string.Cust_problem) + "：" + item.getProblem())
                    .setText(R.id.custmter_breid, mContext.getString(R.string.Cust_Customer_service) + "：" + item.getReply());
            String time = item.getTime();
            String times = DateUtils.formatFullDateTime(time);
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            // "Year" shows formatDate, "month" shows formatMonthDay and "today" shows formatTime;
            // other labels leave custmter_time as it was.
            String Time = DateUtils.getRelativeDayLabel(times);
            TextView times1 = (TextView) helper.getView(R.id.custmter_time);
            //"Year" "month" "today"
            if (Time.equals("Year")) {
                times1.setText(dateurls);
            } else if (Time.equals("month")) {
                times1.setText("" + dateurl);
            } else if (Time.equals("today")) {
                times1.setText(dataurl);
            }

        } catch (ParseException e) {
            // The failure is only logged; the time view is not cleared.
            e.printStackTrace();
        }
    }
}
