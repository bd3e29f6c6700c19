/*
 * Binds each CarouselItem of a game's detail carousel: a play icon for "video" and "url" items, a
 * frame sized by the adapter-wide layoutType, and an image loaded through Picasso. toPx converts
 * the fixed dp sizes to pixels with the screen density.
 */
package com.ds.eyougame.adapter.Gameadapter;

import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model3.CarouselItem;

import java.util.List;

public class Gmae_datails_adapter extends BaseQuickAdapter<CarouselItem, BaseViewHolder> {

    /**
     * Set once in the constructor and applied to every row: "0" gives 260 by 150 dp frames, any
     * other value 140 by 250 dp.
     */
    private String layoutType;

    public Gmae_datails_adapter(@Nullable List<CarouselItem> data, String layoutType) {
        super(R.layout.game_details_item_list_fragment, data);
        this.layoutType = layoutType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarouselItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, final CarouselItem item) {

        ImageView play = (ImageView) holder.getView(R.id.play_tv);
        // The type is read from the data list at the holder's adapter position with no offset, not
        // from the bound item.
        final String type = getData().get(holder.getAdapterPosition()).getType();
        final LinearLayout imgerview_line = (LinearLayout) holder.getView(R.id.Imgerview_line);

        ViewGroup.LayoutParams layoutParams = imgerview_line.getLayoutParams();
        //判断是否是视频或链接
        if (type.equals("video")) {
            //display the play button
            play.setVisibility(View.VISIBLE);
        } else if (type.equals("url")) {
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.GONE);
        }

        if (layoutType.equals("0")) {
            layoutParams.width = toPx(260);//dp
            layoutParams.height = toPx(150);//dp
            imgerview_line.setLayoutParams(layoutParams);

        } else {
            layoutParams.width = toPx(140);//dp
            layoutParams.height = toPx(250);//dp
            imgerview_line.setLayoutParams(layoutParams);
        }

        // An empty image string loads pic_placeholder_game directly; otherwise it shows until the
        // remote image arrives.
        String img = item.getImage();
        if (img.length() != 0)
            Picasso.with(mContext)
                    .load(img)
                    .placeholder(R.drawable.pic_placeholder_game)
                    .into((ImageView) holder.getView(R.id.imagese));
        else
            Picasso.with(mContext)
                    .load(R.drawable.pic_placeholder_game)
                    .into((ImageView) holder.getView(R.id.imagese));

    }
    // dp转px
    public int toPx(float dpValue) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.625, 140 dp
        // gives 367.5, plus 0.5 is 368.0, so 368 px.
        return (int) (dm.density * dpValue + 0.5f);
    }
}
