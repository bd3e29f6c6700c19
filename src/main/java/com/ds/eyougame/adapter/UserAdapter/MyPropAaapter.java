/*
 * Renders PropItem records into user_prop_item_list rows. The base adapter calls convert for each
 * row, and convert passes the work to bindProp. bindProp writes the role line, the formatted time
 * and a status label with its colour. It then fills the title, subtitle, value and quantity and
 * loads the image. Every view is written on every bind, so a recycled row keeps nothing from the
 * item it showed before.
 */
package com.ds.eyougame.adapter.UserAdapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.user.PropItem;
import com.ds.eyougame.utils.DateUtils;

import java.util.List;

public class MyPropAaapter extends BaseQuickAdapter<PropItem, BaseViewHolder> {

    public MyPropAaapter(List<PropItem> data) {
        super(R.layout.user_prop_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PropItem item) {
        bindProp(holder, item);
    }

    protected void bindProp(BaseViewHolder holder, PropItem item){
        String prop_status=item.getStatus();

        TextView prop_statuc= (TextView) holder.getView(R.id.prop_statuc);
        TextView deta_time= (TextView) holder.getView(R.id.deta_time);
        TextView rola_prop= (TextView) holder.getView(R.id.rola_prop);



        // DateUtils.formatDateMinute turns the raw time string into the text shown in deta_time.
        String time=DateUtils.formatDateMinute(item.getTime());

        rola_prop.setText(mContext.getString( R.string.Find_game_role)+" ："+item.getRoleName());
        deta_time.setText(time);
        // Only the exact status "ing" gets the Find_release label in colour c2; every other value,
        // including an empty string, gets Find_been_ssued in c9.
        if(prop_status.equals("ing")){
            prop_statuc.setText(mContext.getString(R.string.Find_release));
            prop_statuc.setTextColor(mContext.getResources().getColor(R.color.c2));
        }else{
            prop_statuc.setText(mContext.getString(R.string.Find_been_ssued));
            prop_statuc.setTextColor(mContext.getResources().getColor(R.color.c9));
        }
        // For value "50" the score reads Find_value + "50" + Find_integral; for quantity "3" the
        // count reads Find_Quantity + " x3".
        holder.setText(R.id.prop_title,item.getTitle())
                .setText(R.id.prop_breid,item.getSubtitle())
                .setText(R.id.prop_score,mContext.getString(R.string.Find_value)+item.getValue()+ mContext.getString(R.string.Find_integral))
                .setText(R.id.prop_num,mContext.getString(R.string.Find_Quantity)+" x"+item.getQuantity());
        String resid=item.getImage();
        // An empty image string loads the placeholder directly; otherwise the URL is loaded with
        // the placeholder shown until it arrives.
        if(resid.length()==0){
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.prop_img));
        }else {
            Picasso.with(mContext).load(resid).placeholder(R.drawable.pic_placeholder_icon).into((ImageView)holder.getView(R.id.prop_img));
        }
    }
}
