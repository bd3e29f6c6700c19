/*
 * Binds each CardItem into a hot_item_list_fragment row. convert hands every row to bindInfo.
 * bindInfo formats the item's time four ways, picks one form by a relative-day label, fills the
 * title, type label and like count, then loads the image with Picasso. All of this sits in one try
 * block, so a ParseException skips the rest of the row and only prints its stack trace.
 */
package com.ds.eyougame.adapter.HomeAapter;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model3.CardItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Datails_infomationAdapter extends BaseQuickAdapter<CardItem, BaseViewHolder> {
    public Datails_infomationAdapter(List<CardItem> data) {

        super(R.layout.hot_item_list_fragment,  data);

    }
    @Override
    protected void convert(BaseViewHolder helper, CardItem item) {
        //加载网络数据绑定基本信息
        bindInfo(helper, item);

    }

    //绑定网络数据基本信息
    protected void bindInfo(BaseViewHolder helper, CardItem item) {

        try {
            String longtime = DateUtils.formatFullDateTime(item.getTime());
            String s = DateUtils.formatTime(item.getTime());
            String s1 = DateUtils.formatMonthDay(item.getTime());
            String s2 = DateUtils.formatDate(item.getTime());

            // The label picks which pre-formatted string is shown: "Year" picks the date form s2,
            // "month" the month-day form s1, and "today" the time form s. The checks are exact and
            // case-sensitive, so any other label leaves home_time with whatever text it already
            // had.
            String days = DateUtils.getRelativeDayLabel(longtime);//用相对时间

            String type = item.getTypeLabel();

            if (days.equals("Year")) {
                helper.setText(R.id.home_time, s2);
            } else if (days.equals("month")) {

                helper.setText(R.id.home_time, s1);

            } else if (days.equals("today")) {
                helper.setText(R.id.home_time, s);
            }
            helper.setText(R.id.game_title, item.getTitle())
                    .setText(R.id.hot_type, type)
                    .setText(R.id.hot_like, item.getLikeCount());

            String url = item.getImageUrl();

            // An empty URL loads the placeholder drawable by itself. A non-empty one shows that
            // placeholder only while the network image loads.
            if (url.length() != 0) {
                Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_news).into((ImageView) helper.getView(R.id.readio_img));
            } else {
                Picasso.with(mContext).load(R.drawable.pic_placeholder_news).into((ImageView) helper.getView(R.id.readio_img));
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }


    }
}
