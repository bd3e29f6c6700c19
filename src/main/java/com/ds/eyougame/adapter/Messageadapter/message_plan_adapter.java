/*
 * Binds PlanItem rows with a title, an image and a time, with convert delegating to bindPlanItem.
 * Picasso loads the image with the activity placeholder. DateUtils formats the time three ways,
 * and the relative-day label of the full date-time chooses one. Title and image are set before the
 * time is parsed, so they survive a ParseException.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.detail.PlanItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class message_plan_adapter extends BaseQuickAdapter<PlanItem, BaseViewHolder> {
    public message_plan_adapter(List<PlanItem> items) {
        super(R.layout.activity_message_plan_item_list, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanItem item) {
        bindPlanItem(helper, item);
    }

    protected void bindPlanItem(BaseViewHolder helper, final PlanItem item) {
        try {
            helper.setText(R.id.custmter_title, item.getTitle());
            String img = item.getImageUrl();
            // An empty URL loads the placeholder drawable itself; getImageUrl must not return
            // null.
            if (img.length() != 0) {
                Picasso.with(mContext).load(img).placeholder(R.drawable.pic_placeholder_activity).into((ImageView) helper.getView(R.id.custmter_img));
            } else {
                Picasso.with(mContext).load(R.drawable.pic_placeholder_activity).into((ImageView) helper.getView(R.id.custmter_img));
            }
            String time = item.getTime();
            String times = DateUtils.formatFullDateTime(time);
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            // "Year" picks formatDate, "month" picks formatMonthDay and "today" picks formatTime;
            // any other label leaves custmter_time unchanged.
            String Time = DateUtils.getRelativeDayLabel(times);
            TextView times1 = (TextView) helper.getView(R.id.custmter_time);
            //"Year" "month" "today"
            if (Time.equals("Year")) {
                times1.setText(dateurls);
            } else if (Time.equals("month")) {
                times1.setText(dateurl);
            } else if (Time.equals("today")) {
                times1.setText(dataurl);
            }
        } catch (ParseException e) {
            // The failure is only logged; custmter_time keeps its previous text.
            e.printStackTrace();
        }
    }


}
