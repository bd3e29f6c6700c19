/*
 * Binds each RadioItem to one row of the redio_item_list_fragment layout in a BaseQuickAdapter
 * list, with convert handing every row to bindRadioItem. That method fills five text fields and
 * loads the item image with Picasso, using a placeholder when there is no URL. AppUtils sets the
 * launch button text from the package name. The download area gets a click listener that launches
 * or downloads the game through AppUtils, and ClickUtils drops repeated fast taps.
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
import com.ds.eyougame.model.home.RadioItem;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.ClickUtils;

import java.util.List;

public class RadioAdapter extends BaseQuickAdapter<RadioItem, BaseViewHolder> {
    public RadioAdapter(List<RadioItem> items) {
        super(R.layout.redio_item_list_fragment, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioItem item) {
        bindRadioItem(helper, item);
    }

    /**
     * Protected so a subclass can reuse the row binding; item is final because the click listener
     * below captures it.
     */
    protected void bindRadioItem(BaseViewHolder helper, final RadioItem item) {
        RelativeLayout dowload_TV = (RelativeLayout) helper.getView(R.id.download_tv);
        helper
                .setText(R.id.readio_title, item.getTitle())
                .setText(R.id.redip_type, item.getType())
                .setText(R.id.readio_breid, item.getBrief())
                .setText(R.id.readio_size, item.getSize())
                .setText(R.id.readio_like, item.getLikes());
        String img = item.getImageUrl();
        TextView dowload_TV_small = (TextView) helper.getView(R.id.download_smail_tv);
        // getImageUrl must not return null; an empty URL loads the placeholder drawable directly
        // instead of a network image.
        if (img.length() != 0) {
            Picasso.with(mContext).load(img).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.readio_img));
        } else {
            Picasso.with(mContext).load(R.drawable.pic_placeholder_icon).into((ImageView) helper.getView(R.id.readio_img));
        }
        AppUtils.setLaunchButtonText(mContext, item.getPackageName(), dowload_TV_small);

        // A fresh listener is set on every bind and replaces the one left by the previous item on
        // a recycled view, so a tap always acts on the item now shown.
        dowload_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is keyed by the view id; when it reports a repeat tap, nothing is
                // launched or downloaded.
                if (!ClickUtils.isFastDoubleClick(view.getId())) {

                    String packageName = item.getPackageName();
                    String url = item.getDownloadUrl();
                    AppUtils.launchOrDownloadGame(mContext, packageName, url);
                }
            }
        });
    }
}
