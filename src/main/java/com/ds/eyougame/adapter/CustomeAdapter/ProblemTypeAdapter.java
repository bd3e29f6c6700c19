/*
 * Shows problem types as rows with a title and an optional image loaded by Picasso. A null image
 * URL hides the image view, and an empty one shows the placeholder drawable. Any other URL is
 * loaded, with the placeholder shown until the image arrives.
 */
package com.ds.eyougame.adapter.CustomeAdapter;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.model.keyvalue.GameRoleItem;

import java.util.List;

public class ProblemTypeAdapter extends BaseQuickAdapter<GameRoleItem, BaseViewHolder> {

    public ProblemTypeAdapter(List<GameRoleItem> list) {
        super(R.layout.proble_item_list_view, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameRoleItem item) {
        bindProblemType(helper, item);
    }

    protected void bindProblemType(BaseViewHolder helper, GameRoleItem item) {
        helper.setText(R.id.problem_title, item.getTitle());
        String imgTr=item.getImageUrl();
        // Visibility is set in both branches because rows are recycled. A row that hid its image
        // for one item must show it again for the next.
        if(imgTr!=null){
            helper.getView(R.id.problem_img).setVisibility(View.VISIBLE);
            // An empty URL is never handed to Picasso; the placeholder resource is loaded instead.
            if(imgTr.length()==0){
                Picasso.with(mContext)
                        .load(R.drawable.pic_placeholder_icon)
                        .into((ImageView) helper.getView(R.id.problem_img));
            }else{
                Picasso.with(mContext)
                        .load(item.getImageUrl())
                        .placeholder(R.drawable.pic_placeholder_icon)
                        .into((ImageView) helper.getView(R.id.problem_img));
            }
        }else{
            helper.getView(R.id.problem_img).setVisibility(View.GONE);
        }

    }
}
