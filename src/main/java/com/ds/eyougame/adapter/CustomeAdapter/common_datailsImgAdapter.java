/*
 * Fills each cell of the detail image grid from a KeyValue, using its key as the image address
 * that Picasso loads. An empty key shows the placeholder drawable. Any other key is loaded, with
 * the placeholder shown until the image arrives. Common_detailsAdapter builds this adapter for
 * each row and handles taps itself.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.keyvalue.KeyValue;

import java.util.List;

public class common_datailsImgAdapter extends BaseQuickAdapter<KeyValue, BaseViewHolder> {
    public common_datailsImgAdapter(List<KeyValue> list) {
        super(R.layout.common_datail_imgitem_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValue item) {
        bindImage(helper, item);
    }

    protected void bindImage(BaseViewHolder helper, KeyValue item) {
        String s=item.getKey();
       // A null key throws here, because length is called without a check.
       if(s.length()==0){
           Picasso.with(mContext)
                   .load(R.drawable.pic_placeholder_icon)
                   .into((ImageView) helper.getView(R.id.imageview));
       }else{
           Picasso.with(mContext)
                   .load(item.getKey())
                   .placeholder(R.drawable.pic_placeholder_icon)
                   .into((ImageView) helper.getView(R.id.imageview));
       }

    }
}
