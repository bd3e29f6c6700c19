/*
 * Binds EntryItem entries into hot_game_infomation_item_list. bindInformation loads the image into
 * a RoundedImageView with Picasso and then sets the title text. The video placeholder shows while
 * the image loads, or alone when the URL is missing.
 */
package com.ds.eyougame.adapter.HomeAapter;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.home.EntryItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class Hot_Game_infomation_adapter extends BaseQuickAdapter<EntryItem, BaseViewHolder> {


    public Hot_Game_infomation_adapter(List<EntryItem> data) {
        super(R.layout.hot_game_infomation_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EntryItem item) {
        bindInformation(helper, item);

    }

    //绑定网络数据基本信息
    protected void bindInformation(BaseViewHolder helper, EntryItem item) {

        String url = item.getImageUrl();
        // Null and empty strings both fall back to the placeholder, like the length
        // checks in the sibling adapters.
        if (url!=null && url.length()>0){
            // Both branches cast readio_img to RoundedImageView, so this layout must declare that
            // view type or the cast throws ClassCastException.
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_video).into((RoundedImageView) helper.getView(R.id.readio_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_video).into((RoundedImageView) helper.getView(R.id.readio_img));
        }
        helper.setText(R.id.video_title,item.getTitle());
    }
}
