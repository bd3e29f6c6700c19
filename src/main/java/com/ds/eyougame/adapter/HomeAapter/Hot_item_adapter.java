/*
 * Binds InformationItem news rows into hot_item_list_fragment, the same layout used for CardItem
 * rows. bindHotItem formats the item time, shows one form of it chosen by a relative-day label,
 * fills the title, like count and type label, and loads the image with Picasso and the video
 * placeholder. A ParseException anywhere in the try block skips the rest of the row and only
 * prints its stack trace.
 */
package com.ds.eyougame.adapter.HomeAapter;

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

public class Hot_item_adapter extends BaseQuickAdapter<InformationItem, BaseViewHolder> {
    public Hot_item_adapter(List<InformationItem> data) {
        super(R.layout.hot_item_list_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationItem item) {
        bindHotItem(helper, item);

    }

    protected void bindHotItem(BaseViewHolder helper, InformationItem item) {
        try {
            String longtime = DateUtils.formatFullDateTime(item.getTime());
            String s = DateUtils.formatTime(item.getTime());
            String s1 = DateUtils.formatMonthDay(item.getTime());
            String s2 = DateUtils.formatDate(item.getTime());

            String days = DateUtils.getRelativeDayLabel(longtime);//用相对时间


            TextView viewById = (TextView) helper.getView(R.id.home_time);
            // Only the exact labels "Year", "month" and "today" write home_time, showing the full
            // date, the month-day form or the time form. For any other label the view keeps its
            // previous text.
            if (days.equals("Year")) {
                viewById.setText(s2);
            } else if (days.equals("month")) {
                viewById.setText(s1);

            } else if (days.equals("today")) {
                viewById.setText(s);

            }

            helper.setText(R.id.game_title, item.getTitle())
                    .setText(R.id.hot_like, item.getLikeCount())
                    .setText(R.id.hot_type,item.getTypeLabel());

            String url = item.getImageUrl();

            if (url.length() != 0) {
                Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_video).into((ImageView) helper.getView(R.id.readio_img));
            } else {
                Picasso.with(mContext).load(R.drawable.pic_placeholder_video).into((ImageView) helper.getView(R.id.readio_img));
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
