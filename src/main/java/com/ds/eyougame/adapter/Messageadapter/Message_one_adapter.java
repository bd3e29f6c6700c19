/*
 * Binds DetailInfo rows of the message list and reads its fields under other meanings: size holds
 * the time, url the title, summary the brief, version the avatar source and packageName an unread
 * count. The time is formatted and chosen by relative-day label, as in the other message adapters.
 * The avatar is loaded with Picasso, and an unread badge is shown or hidden from the parsed count.
 * Everything runs inside one try, so a ParseException ends the bind before the later fields are
 * set.
 */
package com.ds.eyougame.adapter.Messageadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.detail.DetailInfo;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Message_one_adapter extends BaseQuickAdapter<DetailInfo, BaseViewHolder> {
    public Message_one_adapter(List<DetailInfo> items) {
        super(R.layout.message_item_list, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailInfo item) {
        bindMessageOneItem(helper, item);
    }

    protected void bindMessageOneItem(BaseViewHolder helper, final DetailInfo item) {
        try {
            String time = "";
            String times = "";
            // Any exception from reading or formatting the time falls back to a fixed time string.
            // If that string also fails to parse, the ParseException reaches the outer catch.
            try {
                time = item.getSize();
                times = DateUtils.formatFullDateTime(time);
            } catch (Exception e) {
                e.printStackTrace();
                time = "1515568675";
                times = DateUtils.formatFullDateTime(time);
            }
            // These use time, which after a fallback is the fixed string, so every format agrees
            // with times.
            String dataurl = DateUtils.formatTime(time);
            String dateurl = DateUtils.formatMonthDay(time);
            String dateurls = DateUtils.formatDate(time);
            String Time = DateUtils.getRelativeDayLabel(times);
            TextView times1 = (TextView) helper.getView(R.id.news_time);
            //"Year" "month" "today"
            if (Time.equals("Year")) {
                times1.setText(dateurls);
            } else if (Time.equals("month")) {
                times1.setText(dateurl);
            } else if (Time.equals("today")) {
                times1.setText(dataurl);
            }
            helper.setText(R.id.news_title, item.getUrl())
                    .setText(R.id.news_breid, item.getSummary());
            String img = item.getVersion();
            if (img.length() != 0) {
                // The value "eyou_kf" selects a bundled default avatar drawable instead of being
                // loaded as an image URL.
                if (img.equals("eyou_kf")) {
                    //设置头像
                    Picasso.with(mContext).load(R.drawable.nim_avatar_default_ey).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.news_img));
                } else {
                    Picasso.with(mContext).load(img).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.news_img));
                }
            } else {
                Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.news_img));
            }

            //未读消息数量
            TextView view_num = (TextView) helper.getView(R.id.num_news);
            // getPackageName must hold a decimal integer. Otherwise parseInt throws
            // NumberFormatException, and the catch below handles only ParseException.
            int size = Integer.parseInt(item.getPackageName());
            // Rows titled "P2P" never show the badge, whatever the count.
            if (item.getTitle().equals("P2P")) {
                view_num.setVisibility(View.GONE);
            } else {
                // A count of 100 or more shows "..."; 1 to 99 show the number itself, so 42 shows
                // "42" and 150 shows "..."; 0 hides the badge. A negative count matches no branch
                // and keeps the previous visibility.
                if (size >= 100) {
                    view_num.setVisibility(View.VISIBLE);
                    view_num.setText("...");

                } else if (size > 0 && size < 10) {
                    view_num.setVisibility(View.VISIBLE);
                    view_num.setText(item.getPackageName());
                } else if (size > 9 && size < 100) {
                    view_num.setVisibility(View.VISIBLE);
                    view_num.setText(item.getPackageName());
                } else if (size == 0) {
                    view_num.setVisibility(View.GONE);
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
