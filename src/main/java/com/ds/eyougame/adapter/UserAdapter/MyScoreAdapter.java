/*
 * Shows ScoreItem records in user_myscore_item_list rows. convert passes each item to bindScore,
 * which formats the item's time with DateUtils.formatDateMinute and writes the title and the score
 * text.
 */
package com.ds.eyougame.adapter.UserAdapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.score.ScoreItem;
import com.ds.eyougame.utils.DateUtils;

import java.util.List;

public class MyScoreAdapter extends BaseQuickAdapter<ScoreItem, BaseViewHolder> {

    public MyScoreAdapter(List<ScoreItem> data) {
        super(R.layout.user_myscore_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScoreItem item) {
        bindScore(holder, item);
    }

    protected void bindScore(BaseViewHolder holder, ScoreItem item){
        TextView score_titme= (TextView) holder.getView(R.id.score_titme);
        String time=item.getTime();
        String sTimeStammp = DateUtils.formatDateMinute(time);
         score_titme.setText(sTimeStammp);
         String unit=item.getUnit();

         // The unit goes in front of the score with one space, so unit "+" and score "10" show as
         // "+ 10".
         holder.setText(R.id.score_title,item.getTitle())
                .setText(R.id.my_score,unit+" "+ item.getScore());
    }
}
