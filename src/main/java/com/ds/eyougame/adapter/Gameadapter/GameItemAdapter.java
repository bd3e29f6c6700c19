/*
 * Binds each GameInfo row of a game list: title, likes, type, brief and size go into text views,
 * the cover loads through Picasso, and two click handlers are attached. The download area hands
 * the item's package name and download link to AppUtils.launchOrDownloadGame. The Facebook label
 * passes a fans link and the title to FacebookOpener. Both handlers first ask
 * ClickUtils.isFastDoubleClick with the view id and drop the click when it returns true. convert
 * only forwards to bindItem, so all binding lives in bindItem.
 */
package com.ds.eyougame.adapter.Gameadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model3.GameInfo;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.FacebookOpener;

import java.util.List;

public class GameItemAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {

    public GameItemAdapter(List<GameInfo> data) {
        super(R.layout.game_item_list_framgnet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, final GameInfo item) {
        RelativeLayout download_tv = (RelativeLayout) holder.getView(R.id.download_tv);

        //设置标题
        holder.setText(R.id.readio_title, item.getTitle())
                //设置喜欢数
                .setText(R.id.readio_like, item.getLikes())
                //设置类型
                .setText(R.id.redip_type, item.getType())
                //设置介绍
                .setText(R.id.readio_breid, item.getBrief())
                //设置大小
                .setText(R.id.readio_size, item.getSize());
        // An empty image string loads the placeholder drawable directly; otherwise the placeholder
        // shows only while the remote image loads. A null image throws here before Picasso is
        // reached.
        String image = item.getImage();
        if (image.length() != 0)
            Picasso.with(mContext)
                    .load(image)
                    .placeholder(R.drawable.pic_placeholder_icon)
                    .into((ImageView) holder.getView(R.id.readio_img));
        else
            Picasso.with(mContext)
                    .load(R.drawable.pic_placeholder_icon)
                    .into((ImageView) holder.getView(R.id.readio_img));


        final TextView facebook_face_tv = (TextView) holder.getView(R.id.facebook_face_tv);
        final TextView download_smail_tv = (TextView) holder.getView(R.id.download_smail_tv);

        // AppUtils sets the small label's text from the item's package name each time the row is
        // bound.
        AppUtils.setLaunchButtonText(mContext, item.getPackageName(), download_smail_tv);
        download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;

                // Package name and download link are read at click time from the item captured
                // when the row was bound.
                String packageName = item.getPackageName();
                String download = item.getDownload();
                AppUtils.launchOrDownloadGame(mContext, packageName, download);
            }
        });

        facebook_face_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fans link comes from the data list at the holder's current position, e.g.
                // position 3 reads index 2, while the title comes from the captured item. If the
                // holder is no longer bound, getAdapterPosition returns -1, the index becomes -2,
                // and the resulting exception is caught and printed.
                try {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;

                //适配器位置减一对应数据下标
                String url = getData().get(holder.getAdapterPosition() - 1).getFans();
                String name = item.getTitle();
                FacebookOpener.openFacebookPageOrWebView(mContext, url, name);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
