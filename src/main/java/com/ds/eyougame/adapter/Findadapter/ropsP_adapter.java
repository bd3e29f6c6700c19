/*
 * Binds each exchange pool coupon in Pool_adapter's inner list: title, brief, remaining count,
 * logo image and a time display. bindPoolItem asks DateUtils for a relative label for the coupon's
 * formatted time. A "month" or "Year" label shows a day countdown text, and a "today" label starts
 * a running CountDownView. Rows with no time hide both views.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.CouponItem;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.TimeTime.CountDownView;

import java.text.ParseException;
import java.util.List;

public class ropsP_adapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPoolItem(helper, (CouponItem) item);
    }

    public ropsP_adapter(List data) {
        super(R.layout.ropsp_fragment_list_item, data);
    }

    protected void bindPoolItem(BaseViewHolder holder, CouponItem item) {
        //标题
        holder.setText(R.id.pool_title, item.getTitle())
                .setText(R.id.pool_breid, item.getBrief());
        //剩余数量
        String remain=item.getRemaining();
        // An empty count is shown as 0, so the row reads the User_Remaining text, the count, then
        // the User_feng text, each separated by a space.
        if(remain.length()!=0){
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining)+ " " + remain + " " + mContext.getString(R.string.User_feng));
        }else{
            holder.setText(R.id.pool_num, mContext.getString(R.string.User_Remaining)+ " 0 " + mContext.getString(R.string.User_feng));
        }
        //礼包图片
        String logo = item.getLogo();
        // An empty logo loads the placeholder drawable directly rather than passing an empty path
        // to Picasso.
        if (logo.length() != 0) {
            Picasso.with(mContext).load(logo).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.pool_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.pool_img));
        }

        RelativeLayout Pool_exchange= (RelativeLayout) holder.getView(R.id.pool_exchange);

       //倒计时
        final CountDownView countDown = holder.getView(R.id.pool_time);
        //已过期
        final TextView Time_view = holder.getView(R.id.home_time);
        String time=item.getTime();

        // The countdown is made visible before parsing, so it stays visible if the label matches
        // no branch.
        if(time.length()!=0){
            countDown.setVisibility(View.VISIBLE);
            try {
                // start_time is the formatted value both the label and the day difference are
                // computed from; a ParseException thrown anywhere in this block is handled by the
                // catch below.
                String start_time= DateUtils.formatFullDateTime(item.getTime());
                String time_type=DateUtils.getRelativeDayLabel(start_time);
                long diff=DateUtils.getTimeDifference(start_time);
                if (time_type.equals("month") || time_type.equals("Year")) {
                    Time_view.setVisibility(View.VISIBLE);
                    countDown.setVisibility(View.GONE);
                    // A difference of zero or less shows the expired text. Otherwise a difference
                    // of 3 shows the Find_Countdown text, a space, 3, a space, then the Find_day
                    // text.
                    if (diff <= 0) {
                        Time_view.setText(mContext.getString(R.string.Find_Props_has_expired));
                    } else {
                        Time_view.setText(mContext.getString(R.string.Find_Countdown) + " " + diff + " " + mContext.getString(R.string.Find_day));
                    }
                } else if (time_type.equals("today")) {
                    countDown.setVisibility(View.VISIBLE);
                    Time_view.setVisibility(View.GONE);
                    // The countdown's milliseconds come from the raw time string, not from
                    // start_time.
                    long millis=DateUtils.getMillisDifference(time);
                    countDown.setLeftTime(millis);//倒计时毫秒数
                    countDown.startTimer();
                }
            } catch (ParseException e) {
                // A parse failure is logged, and both time views are hidden.
                e.printStackTrace();
                Time_view.setVisibility(View.GONE);
                countDown.setVisibility(View.GONE);
            }
        }else {
            Time_view.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);//设置不显示
        }


    }

}
