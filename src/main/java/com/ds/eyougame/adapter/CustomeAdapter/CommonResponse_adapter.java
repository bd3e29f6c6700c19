/*
 * Binds customer-service reply rows with a title, a brief and a time label. The time format is
 * chosen the same way as in the announcement list: the full date-time form of the time is passed
 * to DateUtils.getRelativeDayLabel, and "Year", "month" or "today" selects the date, month-day or
 * time-of-day text.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.keyvalue.BriefItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class CommonResponse_adapter extends BaseQuickAdapter<BriefItem, BaseViewHolder> {

    public CommonResponse_adapter(List<BriefItem> list) {
        super(R.layout.activity_message_custmter_item_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BriefItem item) {
        bindResponse(helper, item);
    }

    protected void bindResponse(BaseViewHolder helper, BriefItem item) {
        try {
           String time=item.getTime();
           String time1=DateUtils.formatFullDateTime(time);
           String time2=DateUtils.formatTime(time);
           String time3=DateUtils.formatMonthDay(time);
           String time4=DateUtils.formatDate(time);
           String hou = DateUtils.getRelativeDayLabel(time1);
           TextView t=helper.getView(R.id.custmter_time);
            if(hou.equals("Year")){
                t.setText(time4);
           }else if(hou.equals("month")){
               t.setText(time3);
           }else if(hou.equals("today")){
               t.setText(time2);
           }
            // Title and brief are set inside the try, after the time. A ParseException from
            // DateUtils therefore leaves both fields unset for this row, while the announcement
            // adapter still sets its title in its catch.
            helper.setText(R.id.custmter_title, item.getTitle()).setText(R.id.custmter_breid, item.getBrief());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
