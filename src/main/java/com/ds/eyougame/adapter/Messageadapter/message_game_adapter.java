/*
 * Binds GameItem rows in the shared hot_item_list_fragment layout: a time chosen by relative-day
 * label, then title, likes, type and image. convert delegates to bindGameItem. Text and image are
 * set after the try, so a failed time parse skips only the time.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.detail.GameItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class message_game_adapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {
    public message_game_adapter(List<GameItem> items) {
        super(R.layout.hot_item_list_fragment, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, final GameItem item) {
        try {

            // getTime is read again for each formatter. The label comes from the full date-time
            // string, not from the raw value.
            String time = DateUtils.formatFullDateTime(item.getTime());
            String dataurl = DateUtils.formatTime(item.getTime());
            String dateurl = DateUtils.formatMonthDay(item.getTime());
            String dateurls = DateUtils.formatDate(item.getTime());
            String Time = DateUtils.getRelativeDayLabel(time);
            TextView times = (TextView) helper.getView(R.id.home_time);
            //"Year" "month" "today"
            if (Time.equals("Year")) {
                times.setText(dateurls);
            } else if (Time.equals("month")) {
                times.setText(dateurl);
            } else if (Time.equals("today")) {
                times.setText(dataurl);
            }
        } catch (ParseException e) {
            // Unlike the information list, a failure here does not clear home_time, so the view
            // keeps any earlier text.
            e.printStackTrace();
        }
        helper.setText(R.id.game_title, item.getTitle())
                .setText(R.id.hot_like, item.getLikes())
                .setText(R.id.hot_type, item.getType());
        String img = item.getImageUrl();
        // An empty URL loads the icon placeholder directly; a null URL would throw.
        if (img.length() != 0) {
            Picasso.with(mContext).load(img).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.readio_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.readio_img));
        }

    }
}
