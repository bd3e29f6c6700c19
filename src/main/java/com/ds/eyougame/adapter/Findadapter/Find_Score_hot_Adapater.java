/*
 * Binds catalog sections that each show a three-column grid of gift bag items, with a title and a
 * "see all" row. convert passes every row to bindItem. For view types 1 and 2, bindItem hands the
 * entity's top items to bindGiftBags; the two types differ only in layout. bindGiftBags titles the
 * section from the first item and pads or trims the list to fit the grid. It then wires item taps
 * through createItemClickListener and the "see all" row to Activity_Giftbag_All. Padding entries
 * carry the image value "-1", which the click listener checks to show a toast instead of opening
 * details.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_All;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model2.ItemInfo;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.RecyclerViewHelper;
import com.ds.eyougame.utils.ToastUtils;

import java.util.List;

public class Find_Score_hot_Adapater extends BaseMultiItemQuickAdapter {
    /**
     * 数据转换都会调用
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every view type takes the default branch, so each row item must be a CatalogEntity or
        // the cast throws.
        switch (helper.getItemViewType()) {
            default:
                bindItem(helper, (CatalogEntity) item);
                break;
        }
    }


    public Find_Score_hot_Adapater(List data) {
        super(data);
        // Types 1 and 2 are the only ones bindItem handles, and both bind the same data into
        // different layouts.
        addItemType(1, R.layout.bat_item_list_fragment_two);
        addItemType(2, R.layout.bat_item_list_fragment);
    }


    protected void bindItem(BaseViewHolder helpers, CatalogEntity data) {
        switch (helpers.getItemViewType()) {
            case 1:
                bindGiftBags(helpers, data.getTopItems());
                break;
            case 2:
                bindGiftBags(helpers, data.getTopItems());
                break;
        }
    }

    /**
     * 热销 礼包码
     */
    public void bindGiftBags(BaseViewHolder helper, final List<ItemInfo> gite) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titles = helper.getView(R.id.titles);
        RelativeLayout ratio_all = helper.getView(R.id.radio_all);

        // The list must hold at least one item: the first item's name becomes the section title
        // and its id is what the "see all" row sends.
        final String bagTitle = gite.get(0).getName();

        titles.setText(bagTitle);
        // The inner adapter is built on the same list object, so the placeholders appended below
        // are shown in the grid and seen by the click listener.
        final Find_Gift_New_Adapter adapter = new Find_Gift_New_Adapter(gite);

        RecyclerViewHelper.setGridLayout(mContext, recyclerView, 3);

        adapter.setOnItemClickListener(createItemClickListener(gite));

        // Padding trace: with one item this block appends a placeholder (size 2) and the next
        // block appends another (size 3); with two items only this block runs, leaving three. Each
        // placeholder has image "-1", the Find_Not_Bag string as price and the
        // Find_Not_look_forward string as status.
        if (gite.size() < 3) {
            ItemInfo gt = new ItemInfo();
            gt.setImage("-1");
            gt.setPrice(mContext.getString(R.string.Find_Not_Bag));
            gt.setStatus(mContext.getString(R.string.Find_Not_look_forward));
            gite.add(gt);
            recyclerView.setAdapter(adapter);
        }

        if (gite.size() < 3) {
            ItemInfo gt = new ItemInfo();
            gt.setImage("-1");
            gt.setPrice(mContext.getString(R.string.Find_Not_Bag));
            gt.setStatus(mContext.getString(R.string.Find_Not_look_forward));
            gite.add(gt);
            recyclerView.setAdapter(adapter);
        } else if (gite.size() == 4) {
            recyclerView.setAdapter(adapter);
            adapter.remove(3);
        } else {
            recyclerView.setAdapter(adapter);
        }

        ratio_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as a fast double click on this view id are ignored.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    String type = gite.get(0).getId();
                    Intent giftbag_all = new Intent(mContext, Activity_Giftbag_All.class);
                    giftbag_all.putExtra("bat_type", type);//传递id
                    giftbag_all.putExtra("bat_title", bagTitle);//传递标题
                    mContext.startActivity(giftbag_all);
                }
            }

        });
    }

    /**
     * 创建BaseQuickAdapter的点击监听实例
     */
    public BaseQuickAdapter.OnItemClickListener createItemClickListener(final List<ItemInfo> gite) {
        BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // The position indexes the same list the inner adapter shows, placeholders
                    // included.
                    ItemInfo item = gite.get(position);
                    // The image field serves as the gift bag id for the details screen and the
                    // status as its title; the value "-1" marks a padding entry and leads to the
                    // toast instead.
                    String id = item.getImage();
                    String title = item.getStatus();
                    if (!id.equals("-1")) {
                        Intent intent = new Intent(mContext, Activity_Giftbag_Details.class);
                        intent.putExtra("id", id);
                        intent.putExtra("game_title", title);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtils.showMessage(mContext, mContext.getString(R.string.Find_Not_Find_Not_Bag_look_forward), 1920);
                    }
                }
            }
        };
        return itemClickListener;
    }


}
