/*
 * Shows a list of received gift codes, each row with a title, code, brief, image, end time and
 * copy button. convert casts each item to GiftItem, and bindReceiveItem fills the row. The copy
 * button puts the row's current code on the system clipboard.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model2.GiftItem;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.ToastUtils;

import java.util.List;

public class ReceiveAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindReceiveItem(helper, (GiftItem) item);
    }

    public ReceiveAdapter(List data) {
        super(R.layout.receive_list_item, data);
    }

    protected void bindReceiveItem(final BaseViewHolder holder, GiftItem item) {
        // The code line is the Find_Gift_code_two text, a colon and a space, then the code itself.
        holder.setText(R.id.readio_title, item.getTitle())
                .setText(R.id.redip_code, mContext.getString(R.string.Find_Gift_code_two) + ": " + item.getCode())
                .setText(R.id.readio_breid, item.getBrief());
        //倒计时
        final TextView Time_view = holder.getView(R.id.redip_time);
        TextView code_copy = holder.getView(R.id.code_copy_tv);
        final TextView timeTye = holder.getView(R.id.redip_type);

        String et = item.getEndTime();
        // An empty end time means the gift does not expire: the type label is hidden and the
        // permanent-validity text is shown instead of a formatted date.
        if (et.length() != 0) {
            timeTye.setVisibility(View.VISIBLE);
            Time_view.setText(DateUtils.formatDateMinute(et));
        } else {
            timeTye.setVisibility(View.GONE);
            Time_view.setText(mContext.getString(R.string.Find_gift_Permanent_effective));
        }

        // The placeholder drawable shows until Picasso finishes loading the item's image.
        Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.pic_placeholder_icon).into((ImageView) holder.getView(R.id.readio_img));

        // 复制按钮
        code_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so a recycled
                // holder copies the code of the row it currently shows.
                int pos = holder.getAdapterPosition();
                GiftItem gt = (GiftItem) getData().get(pos);
                String code = gt.getCode();
                //获取剪贴板管理
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ToastUtils.showMessage(mContext, mContext.getString(R.string.Find_Copy_successful), 1920);
                // The clip carries the code as plain text under the label "simple text"; the
                // success toast is shown before the clip is set.
                cm.setPrimaryClip(ClipData.newPlainText("simple text", code));
            }
        });

    }

}
