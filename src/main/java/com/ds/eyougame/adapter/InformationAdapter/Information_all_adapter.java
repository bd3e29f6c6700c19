/*
 * Binds InformationItem rows in the hot_item_list_fragment layout, with convert delegating to
 * bindInformationItem. The item's time string goes through several DateUtils formatters. The label
 * that getRelativeDayLabel returns for the full date-time decides which result is shown: "Year"
 * picks formatDate, "month" picks formatMonthDay and "today" picks formatTime. Title, type, likes
 * and image are set after the time block, so they are filled even when parsing fails.
 */
package com.ds.eyougame.adapter.InformationAdapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.home.InformationItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Information_all_adapter extends BaseQuickAdapter<InformationItem, BaseViewHolder> {
    public Information_all_adapter(List<InformationItem> items) {
        super(R.layout.hot_item_list_fragment, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationItem item) {
        bindInformationItem(helper, item);
    }

    protected void bindInformationItem(BaseViewHolder helper, final InformationItem item) {
        try {

            String time = item.getTime();
            String times = DateUtils.formatFullDateTime(time);
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            // The label is computed from the full formatted date-time, not from the raw time; any
            // label other than the three below leaves home_time unchanged.
            String Time = DateUtils.getRelativeDayLabel(times);
            TextView times1 = (TextView) helper.getView(R.id.home_time);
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
            // On a ParseException the time is blanked, so the row shows no date rather than text
            // from an earlier bind.
            helper.setText(R.id.home_time, "");
        }
            helper.setText(R.id.game_title, item.getTitle())
                    .setText(R.id.hot_type, item.getType())
                    .setText(R.id.hot_like, item.getLikes());
            String img = item.getImageUrl();
            // An empty URL loads the news placeholder drawable instead; getImageUrl must not
            // return null.
            if (img.length() != 0) {
                Picasso.with(mContext).load(img).placeholder(R.drawable.pic_placeholder_news).into((ImageView) helper.getView(R.id.readio_img));
            } else {
                Picasso.with(mContext).load(R.drawable.pic_placeholder_news).into((ImageView) helper.getView(R.id.readio_img));
            }

    }

}
