/*
 * Binds one expired GiftItem row: title, labelled gift code, brief, a fixed expired text in the
 * time view, and an icon. An empty icon URL falls back to the placeholder drawable.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.GiftItem;

import java.util.List;

public class Expired_adapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {


    public Expired_adapter(List<GiftItem> data) {
        super(R.layout.expired_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GiftItem item) {
        bindExpiredItem(helper, item);
    }

    protected void bindExpiredItem(BaseViewHolder helper, GiftItem item) {
        helper.setText(R.id.readio_title, item.getTitle())
                .setText(R.id.redip_code, mContext.getString(R.string.Find_Gift_code_two)+": " + item.getCode())
                .setText(R.id.readio_breid, item.getBrief());
        TextView redip_time = (TextView) helper.getView(R.id.redip_time);
        TextView redip_type = (TextView) helper.getView(R.id.redip_type);
        // Every row hides the type label and shows the same expired text, whatever the item's own
        // data holds.
        redip_type.setVisibility(View.GONE);
        redip_time.setText(mContext.getString(R.string.Find_expired));
        String url = item.getIcon();
        // getIcon must not return null here, since length() is called on it; an empty URL loads
        // the placeholder drawable directly.
        if (url.length() != 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.readio_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.readio_img));
        }
    }




}
