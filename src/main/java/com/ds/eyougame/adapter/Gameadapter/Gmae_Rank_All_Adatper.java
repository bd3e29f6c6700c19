/*
 * Binds each GameDetailItem row of a full ranking list: cover image, title, brief, type, likes and
 * size, a rank marker, and download and Facebook click handlers. The rank comes from the holder's
 * adapter position, which starts at 1 for the first data item; the Facebook handler subtracts the
 * same offset to reach the data list. Positions 1 to 3 show a medal image inside rela_rank, and
 * later positions show the number as text. Both click handlers drop fast repeat clicks through
 * ClickUtils.isFastDoubleClick keyed by view id.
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
import com.ds.eyougame.model3.GameDetailItem;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.FacebookOpener;

import java.util.List;

public class Gmae_Rank_All_Adatper extends BaseQuickAdapter<GameDetailItem, BaseViewHolder> {

    public Gmae_Rank_All_Adatper(List<GameDetailItem> data) {
        super(R.layout.gmae_rank_all_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetailItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, final GameDetailItem item) {
        // An empty image string loads the placeholder drawable directly; a non-empty one shows the
        // placeholder until the remote image arrives.
        String image = item.getImage();
        //设置图片

        if (image.length() != 0)
            Picasso.with(mContext)
                    .load(image)
                    .placeholder(R.drawable.pic_placeholder_icon)
                    .into((ImageView) holder.getView(R.id.rank_img));
        else
            Picasso.with(mContext)
                    .load(R.drawable.pic_placeholder_icon)
                    .into((ImageView) holder.getView(R.id.rank_img));


        //设置标题
        holder.setText(R.id.rank_title, item.getTitle())
                //设置介绍
                .setText(R.id.rank_breid, item.getBrief())
                //设置类型
                .setText(R.id.rank_type, item.getType())
                //设置点赞数
                .setText(R.id.rank_like, item.getLikes())
                //设置大小
                .setText(R.id.rank_size, item.getSize());

        TextView rank_num = (TextView) holder.getView(R.id.rank_num);
        ImageView rank_num_img = (ImageView) holder.getView(R.id.rank_num_img);
        RelativeLayout rela_rank = (RelativeLayout) holder.getView(R.id.rela_rank);

        final TextView download_smail_tv = (TextView) holder.getView(R.id.download_smail_tv);
        AppUtils.setLaunchButtonText(mContext, item.getPackageName(), download_smail_tv);
        //前三名显示排名图片，其余显示数字
        if (holder.getAdapterPosition() == 1) {
            // Each branch sets all three rank views' visibility, so a recycled row switching
            // between medal and number keeps none of the other style's views. E.g. position 2
            // hides rank_num and shows icon_rank_second; position 7 hides the image and rela_rank
            // and shows the text "7".
            rank_num.setVisibility(View.GONE);
            rank_num_img.setVisibility(View.VISIBLE);
            rela_rank.setVisibility(View.VISIBLE);
            rank_num_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_rank_first));
        } else if (holder.getAdapterPosition() == 2) {
            rank_num.setVisibility(View.GONE);
            rank_num_img.setVisibility(View.VISIBLE);
            rela_rank.setVisibility(View.VISIBLE);
            rank_num_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_rank_second));
        } else if (holder.getAdapterPosition() == 3) {
            rank_num.setVisibility(View.GONE);
            rank_num_img.setVisibility(View.VISIBLE);
            rela_rank.setVisibility(View.VISIBLE);
            rank_num_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_rank_third));
        } else {
            rank_num.setVisibility(View.VISIBLE);
            rela_rank.setVisibility(View.GONE);
            rank_num_img.setVisibility(View.GONE);

            // Concatenating with "" turns the int into text, so setText(CharSequence) is called
            // rather than the int overload, which expects a string resource id.
            rank_num.setText("" + holder.getAdapterPosition());
        }


        final TextView facebook_face_tv = (TextView) holder.getView(R.id.facebook_face_tv);

        RelativeLayout download_tv = (RelativeLayout) holder.getView(R.id.download_tv);
        download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;
                // Package name and download link come from the item captured at bind time.
                String packageName = item.getPackageName();
                String download = item.getDownload();
                AppUtils.launchOrDownloadGame(mContext, packageName, download);
            }
        });

        facebook_face_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the download handler, this one reads the row from getData() at click
                // time, and both fans link and title come from it. A holder no longer bound
                // reports position -1, giving index -2, and that exception is caught and printed
                // like any other.
                try {
                    if (ClickUtils.isFastDoubleClick(view.getId()))
                        return;

                    //适配器位置减一对应数据下标
                    GameDetailItem gameDetailItem = getData().get(holder.getAdapterPosition() - 1);
                    String url = gameDetailItem.getFans();
                    String name = gameDetailItem.getTitle();

                    FacebookOpener.openFacebookPageOrWebView(mContext, url, name);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
