/*
 * Binds each GameInfo in a list into a game_item_list_framgnet row of a BaseQuickAdapter-backed
 * list. The base adapter calls convert for every row it shows, and convert hands the holder and
 * item to bindItem. bindItem fills the text views and loads the icon with Picasso. It asks
 * AppUtils for the launch button label and attaches two click listeners. Both listeners ignore
 * fast repeat clicks through ClickUtils.isFastClick, keyed on the clicked view's id. At click time
 * they look the item up again from the adapter data at the holder's current position.
 */
package com.ds.eyougame.adapter.Search_Adatper;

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

public class GameSerachItemAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {

    /**
     * The row layout id goes to the base adapter, which keeps the list; the click handlers later
     * read it back through getData.
     */
    public GameSerachItemAdapter(List<GameInfo> data) {
        super(R.layout.game_item_list_framgnet, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameInfo item) {
        bindItem(holder, item);
    }

    protected void bindItem(final BaseViewHolder holder, final GameInfo info){
        RelativeLayout download_tv = (RelativeLayout) holder.getView(R.id.download_tv);
        holder.setText(R.id.readio_title, info.getTitle())
                .setText(R.id.readio_like, info.getLikes())
                .setText(R.id.redip_type,info.getType())
                .setText(R.id.readio_breid,info.getBrief())
                .setText(R.id.readio_size,info.getSize());
        String resid=info.getImage();
        // An empty image string loads the placeholder drawable itself; any other value is loaded
        // as a URL, with the same drawable shown until it arrives.
        if(resid.length()==0){
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView)holder.getView(R.id.readio_img));
        }else {
            Picasso.with(mContext).load(resid).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.readio_img));
        }
        TextView facebook_face_tv= (TextView) holder.getView(R.id.facebook_face_tv);
        TextView download_smail_tv= (TextView) holder.getView(R.id.download_smail_tv);
        // AppUtils picks the button label from the package name, so the label can differ from row
        // to row.
        AppUtils.setLaunchButtonText(mContext,info.getPackageName(), (TextView) download_smail_tv);

        download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {
                    String gamePackName = info.getPackageName();
                    // The package name comes from the item captured at bind time, but the download
                    // link comes from whatever entry sits at the holder's position when the click
                    // happens.
                    GameInfo game = (GameInfo) GameSerachItemAdapter.this.getData().get(holder.getAdapterPosition());
                    String launch_apk = game.getDownload();
                    AppUtils.launchOrDownloadGame(mContext, gamePackName, launch_apk);
                }
            }
        });
        facebook_face_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from the lookup or from FacebookOpener is caught and only printed,
                // so a failed open leaves the screen as it was.
                try {
                    if (!ClickUtils.isFastClick(v.getId())) {
                        GameInfo game = (GameInfo) GameSerachItemAdapter.this.getData().get(holder.getAdapterPosition());
                        String facebook_url = game.getFans();
                        String title = game.getTitle();
                        FacebookOpener.openFacebookPageOrWebView(mContext, facebook_url, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
