/*
 * Binds ServerItem rows into serverlist_item_list_fragment. bindServer fills the time, the game
 * name and a server label joined to the server name by a full-width colon. It loads the icon with
 * Picasso and lets AppUtils set the launch button text from the package name. It then wires two
 * clicks: the Facebook text opens the item's page through FacebookOpener, and the download area
 * passes the package name and download URL to AppUtils.launchOrDownloadGame.
 */
package com.ds.eyougame.adapter.HomeAapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.home.ServerItem;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.FacebookOpener;

import java.util.List;

public class GameServer_ListAdapter extends BaseQuickAdapter<ServerItem,BaseViewHolder> {



    public GameServer_ListAdapter(List<ServerItem> data) {
        super(R.layout.serverlist_item_list_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerItem item) {
        bindServer(helper,item);
    }


    protected void bindServer(final BaseViewHolder helper, final ServerItem item) {

        String time = DateUtils.formatDateMinute(item.getTime());
        helper.setText(R.id.readio_time,time);
        helper.setText(R.id.server_title,item.getName());
        final  String url = item.getIconUrl();
        if (url.length() != 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.setver_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.setver_img));
        }
        final TextView textview_fb = (TextView) helper.getView(R.id.facebook_face_tv);

        final RelativeLayout download_tv = (RelativeLayout) helper.getView(R.id.download_tv);

        TextView serverName=      ((TextView) helper.getView(R.id.server_breid));
        // The text is the localized User_server string, then the full-width colon "：", then
        // item.getServerName().
        serverName.setText(mContext.getString(R.string.User_server)+"："+item.getServerName());


        final TextView download_smail_tv = (TextView) helper.getView(R.id.download_smail_tv);

        AppUtils.setLaunchButtonText(mContext, item.getPackageName(), download_smail_tv);

        textview_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener reads the list at click time and offsets the adapter position by
                // one. A row at adapter position 3 opens the page of getData().get(2), not
                // necessarily the item captured at bind time.
                ServerItem serverItem = getData().get(helper.getAdapterPosition() - 1);
                String fb_id = serverItem.getFacebookPageId();
                String titleFB = serverItem.getName();
                FacebookOpener.openFacebookPageOrWebView(mContext, fb_id,titleFB);
            }
        });

        download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download click uses the item captured when this holder was last bound,
                // because each bind installs a new listener.
                String packageName = item.getPackageName();
                String downloadUrl = item.getDownloadUrl();
                AppUtils.launchOrDownloadGame(mContext,packageName,downloadUrl);
            }
        });
    }

}
