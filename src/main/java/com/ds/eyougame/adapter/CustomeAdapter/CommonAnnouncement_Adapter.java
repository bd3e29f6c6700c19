/*
 * Binds announcement rows: the title, and a time label whose format depends on how DateUtils
 * places the item's time relative to now. The raw time is formatted four ways, and the label
 * computed from the full date-time form picks one of them: "Year" shows the date form, "month" the
 * month-day form and "today" the time-of-day form.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.keyvalue.Announcement;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class CommonAnnouncement_Adapter extends BaseQuickAdapter<Announcement, BaseViewHolder> {

    public CommonAnnouncement_Adapter(List<Announcement> list) {
        super(R.layout.activity_message_eyougame_item_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Announcement item) {
        bindAnnouncement(helper, item);
    }

    protected void bindAnnouncement(BaseViewHolder helper, Announcement item) {
        try {
            String time=item.getTime();
            String time1=DateUtils.formatFullDateTime(time);
            String time2=DateUtils.formatTime(time);
            String time3=DateUtils.formatMonthDay(time);
            String time4=DateUtils.formatDate(time);
            // The label is computed from the reformatted full date-time, not the raw string. Any
            // label other than the three checked sets no text on custmter_time.
            String hou = DateUtils.getRelativeDayLabel(time1);
            TextView t=helper.getView(R.id.custmter_time);
            if(hou.equals("Year")){
                t.setText(time4);
            }else if(hou.equals("month")){
                t.setText(time3);
            }else if(hou.equals("today")){
                t.setText(time2);
            }
            helper.setText(R.id.eyou_title, item.getTitle());
        } catch (ParseException e) {
            helper.setText(R.id.eyou_title, item.getTitle());
            e.printStackTrace();
        }

    }
}
