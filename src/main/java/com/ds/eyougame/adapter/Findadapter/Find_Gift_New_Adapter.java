/*
 * Renders ItemInfo cells for the recommended gift grid. The image field doubles as the pack id,
 * and "-1" in it marks a filler cell added by Find_Score_Gift_Adapater.
 */
package com.ds.eyougame.adapter.Findadapter;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.ItemInfo;

import java.util.List;

public class Find_Gift_New_Adapter extends BaseQuickAdapter<ItemInfo, BaseViewHolder> {


    public Find_Gift_New_Adapter(List<ItemInfo> data) {
        super(R.layout.find_gift_new_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemInfo item) {
        bindGiftItem(helper, item);
    }

    protected void bindGiftItem(BaseViewHolder helper, ItemInfo item) {
        // "-1" marks a placeholder entry without a real gift pack
        if(item.getImage().equals("-1")){
            // Both branches take the title from status and the brief from price; only the image
            // source differs.
            helper.setText(R.id.title1, item.getStatus()).setText(R.id.brief1, item.getPrice());
            Picasso.with(mContext).load(R.drawable.pic_placeholder_gift).placeholder(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.incon1));

        }else {
            helper.setText(R.id.title1, item.getStatus()).setText(R.id.brief1, item.getPrice());
            // For a real pack the picture URL is read from desc, not from image.
            Picasso.with(mContext).load(item.getDesc()).placeholder(R.drawable.pic_placeholder_icon).into((android.widget.ImageView) helper.getView(R.id.incon1));
        }

    }


}
