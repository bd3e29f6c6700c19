/*
 * Shows a list of chosen photos. An item whose photo id is -1 acts as the add-photo cell, with the
 * add drawable and no delete button. Every other item shows a bitmap decoded from its file path
 * and downsampled. Clicks and long clicks on the delete icon are registered with the base adapter,
 * so the host receives them through its child-click callbacks.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.utils.image.PhotoItem;

import java.util.List;

public class ChoosePhotoListAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {

    public ChoosePhotoListAdapter(List<PhotoItem> list) {
        super(R.layout.adapter_photo_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItem item) {
        bindPhotoItem(helper, item);
    }

    /**
     * The delete icon is registered for click and long click on every bind, including the add cell
     * where the icon is hidden.
     */
    protected void bindPhotoItem(BaseViewHolder helper, PhotoItem item) {
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnLongClickListener(R.id.iv_delete);
        ImageView close=helper.getView(R.id.iv_delete);
        ImageView photo=helper.getView(R.id.iv_photo);
        if (item.getPhotoId() == -1) {
            close.setVisibility(View.GONE);
            photo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_add_pic));
        } else {
            close.setVisibility(View.VISIBLE);
            // Each bind decodes the file again on the calling thread, with a target of 200 wide by
            // 100 high.
            photo.setImageBitmap(loadSampledBitmap(item.getPhotoPath(), 200, 100));
        }
    }

    public Bitmap loadSampledBitmap(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options readOptions = new BitmapFactory.Options();
        // The first decode reads only the bounds into outWidth and outHeight without allocating
        // pixels. The flag is cleared before the second decode so that one returns a real bitmap.
        readOptions.inJustDecodeBounds = true;
        readOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, readOptions);
        readOptions.inJustDecodeBounds = false;
        int oriWidth = readOptions.outWidth;
        int oriHeight = readOptions.outHeight;
        int sampleSize = 1;
        // The sample size is the long side divided by its target, truncated. For example,
        // 4000x3000 against 200 gives 20, and the decoder rounds that down to 16.
        // Images within the target stay at 1.
        if (oriWidth >= oriHeight && oriWidth > reqWidth) {
            sampleSize = (int) (readOptions.outWidth / reqWidth);
        } else if (oriWidth < oriHeight && oriHeight > reqHeight) {
            sampleSize = (int) (readOptions.outHeight / reqHeight);
        }
        // A zero or negative quotient, which only a non-positive target can produce, is clamped to
        // 1.
        readOptions.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return BitmapFactory.decodeFile(path, readOptions);
    }
}
