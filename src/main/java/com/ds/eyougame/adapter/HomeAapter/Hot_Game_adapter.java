/*
 * Binds VideoItem cards into hot_game_item_list. bindVideo loads the item's image into video_img
 * with Picasso and sets the title. The video placeholder shows while the image loads, and is
 * loaded alone when the URL is empty.
 */
package com.ds.eyougame.adapter.HomeAapter;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.home.VideoItem;

import java.util.List;

public class Hot_Game_adapter extends BaseQuickAdapter<VideoItem, BaseViewHolder>{


    public Hot_Game_adapter(List<VideoItem> data) {
        super(R.layout.hot_game_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        bindVideo(helper, item);

    }
    //绑定网络数据基本信息
    protected void bindVideo(BaseViewHolder helper, VideoItem item) {
        String url = item.getImageUrl();

        if (url.length() != 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_video).into((ImageView) helper.getView(R.id.video_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_video).into((ImageView) helper.getView(R.id.video_img));
        }
        helper.setText(R.id.video_title,item.getTitle());

    }
}
