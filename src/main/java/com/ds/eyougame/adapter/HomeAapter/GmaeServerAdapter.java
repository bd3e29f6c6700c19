/*
 * Binds ServerItem rows into server_item_list_fragment, the compact server list nested in the home
 * feed. bindServer sets the time, name and server label in one chained setText call. It loads the
 * icon with Picasso, or the icon placeholder alone when the URL is empty, and lets AppUtils set
 * the launch button text. Tapping the download area launches or downloads the game by package name
 * and URL.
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
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.DateUtils;

import java.util.List;

public class GmaeServerAdapter extends BaseQuickAdapter<ServerItem,BaseViewHolder>{

    public GmaeServerAdapter(List<ServerItem> data) {
        super(R.layout.server_item_list_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerItem item) {
        bindServer(helper,item);
    }
    protected void bindServer(BaseViewHolder helper, final ServerItem item){
        RelativeLayout download_tv = (RelativeLayout) helper.getView(R.id.download_tv);
        String time = DateUtils.formatDateMinute(item.getTime());
        helper.setText(R.id.readio_time,time)
                .setText(R.id.server_title,item.getName())
                .setText(R.id.server_breid,mContext.getString(R.string.User_server)+"："+item.getServerName());
        final  String url = item.getIconUrl();
        if (url.length() != 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.setver_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.setver_img));
        }

        final TextView download_smail_tv = (TextView) helper.getView(R.id.download_smail_tv);

        AppUtils.setLaunchButtonText(mContext, item.getPackageName(), download_smail_tv);

        download_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When ClickUtils.isFastClick returns true for this view id, the tap is dropped
                // before AppUtils is called.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                String packageName = item.getPackageName();
                String downloadUrl = item.getDownloadUrl();
                AppUtils.launchOrDownloadGame(mContext,packageName,downloadUrl);
            }
        });
    }
}
