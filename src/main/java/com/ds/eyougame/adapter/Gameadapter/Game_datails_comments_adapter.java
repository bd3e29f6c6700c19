/*
 * Binds each CommentItem row of a game's comment list: user name, content, a star rating, an
 * avatar loaded through Picasso, and a creation time. The time is formatted by DateUtils in three
 * styles, and the relative-day label of the normalised timestamp picks one: "Year" the full date,
 * "month" the month and day, "today" the time.
 */
package com.ds.eyougame.adapter.Gameadapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model3.CommentItem;
import com.ds.eyougame.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class Game_datails_comments_adapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    public Game_datails_comments_adapter(List<CommentItem> data) {
        super(R.layout.game_datails_comment_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, final CommentItem item) {
        // A ParseException from any date helper ends the bind early; the date text is then cleared
        // (the avatar is bound before it).
        try {

            //设置名字和内容
            holder.setText(R.id.comment_name, item.getUserName())
                    .setText(R.id.comment_content, item.getContent());
            RatingBar ratingbar = (RatingBar) holder.getView(R.id.ratingbar);
            // The rating string is parsed with Float.parseFloat; a non-numeric or empty value
            // throws NumberFormatException, which the ParseException catch below does not take.
            ratingbar.setRating(Float.parseFloat(item.getRating()));

            // An empty avatar URL loads icon_avatar directly; otherwise the same drawable shows
            // while the remote avatar loads.
            String photoUrl = item.getAvatar();
            //显示评论的photo否则显示默认图像
            if (photoUrl.length() != 0)
                Picasso.with(mContext)
                        .load(photoUrl)
                        .placeholder(R.drawable.icon_avatar)
                        .into((ImageView) holder.getView(R.id.game_img));
            else
                Picasso.with(mContext)
                        .load(R.drawable.icon_avatar)
                        .into((ImageView) holder.getView(R.id.game_img));

            // All four DateUtils calls run before any label is checked, so a ParseException from
            // any of them skips the choice and reaches the catch.
            String createdAt = item.getCreatedAt();
            //处理评论日的格式日期【初始时间】
            String formatFullDateTime;
            formatFullDateTime = DateUtils.formatFullDateTime(createdAt);
            //显示时分
            String yyyyMMddHHmmss;
            yyyyMMddHHmmss = DateUtils.formatTime(createdAt);
            //显示日月
            String mmdd;
            mmdd = DateUtils.formatMonthDay(createdAt);
            //显示年月日
            String yyyyMMdd;
            yyyyMMdd = DateUtils.formatDate(createdAt);

            String relativeDayLabel = DateUtils.getRelativeDayLabel(formatFullDateTime);
            //将数据设置到日期
            TextView comment_time = (TextView) holder.getView(R.id.comment_time);

            // Labels other than the three checked leave comment_time untouched, so a recycled row
            // keeps the previous comment's time.
            if (relativeDayLabel.equals("Year"))
                comment_time.setText(yyyyMMdd);
            else if (relativeDayLabel.equals("month"))
                comment_time.setText(mmdd);
            else if (relativeDayLabel.equals("today"))
                comment_time.setText(yyyyMMddHHmmss);

        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.comment_time, "");
        }
    }
}
