/*
 * Shows gift pack groups as sections, each with a header title and a nested, non-scrolling list of
 * BagItem rows drawn by Game_Details_Bag_Adapter. View types 1 and 2 differ only by layout and
 * bind the same way, and the "all" entry is hidden in every section. A tap on a nested row opens
 * Activity_Giftbag_Details with the item id, its position and a tag naming the section it came
 * from.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.adapter.Gameadapter.Game_Details_Bag_Adapter;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model3.BagItem;
import com.ds.eyougame.utils.ClickUtils;

import java.util.List;

public class Bag_more_fragmentAdapter extends BaseMultiItemQuickAdapter<CatalogEntity, BaseViewHolder> {

    /**
     * Maps item types 1 and 2 to their layouts; each section's own item type picks which layout is
     * inflated.
     */
    public Bag_more_fragmentAdapter(List<CatalogEntity> data) {
        super(data);
        addItemType(1, R.layout.gift_item_list_fragment_two);
        addItemType(2, R.layout.gift_item_list_fragment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogEntity item) {
        bindItemByType(helper, item);
    }

    protected void bindItemByType(BaseViewHolder helper, CatalogEntity item) {
        // nested lists must not scroll on their own
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Types other than 1 and 2 match no case and leave the row unbound.
        switch (helper.getItemViewType()) {
            case 1:
                bindNestedList(helper, layoutManager, item.getCategories());
                break;
            case 2:
                bindNestedList(helper, layoutManager, item.getCategories());
                break;
        }
    }

    /**
     * The list must hold at least one item, since the header title is read from element 0; an
     * empty list throws IndexOutOfBoundsException.
     */
    public void bindNestedList(BaseViewHolder helper, LinearLayoutManager layoutManager, List<BagItem> bagItemList) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titile = helper.getView(R.id.titles);
        helper.getView(R.id.Bat_all).setVisibility(View.GONE);
        titile.setText(bagItemList.get(0).getGroupTitle());
        recyclerView.setLayoutManager(layoutManager);
        Game_Details_Bag_Adapter itemListAdapter = new Game_Details_Bag_Adapter(bagItemList);
        // The listener keeps this same list object, which the click handler later matches by
        // reference to find the section.
        itemListAdapter.setOnItemClickListener(createItemClickListener(bagItemList));
        recyclerView.setAdapter(itemListAdapter);

    }

    public OnItemClickListener createItemClickListener(List<BagItem>bagItemList) {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated fast taps, as judged by ClickUtils for this view id, are ignored.
                if (!ClickUtils.isFastClick(view.getId())) {
                    BagItem listContEntity = bagItemList.get(position);
                    String id=listContEntity.getId();
                    Intent intent=new Intent(mContext, Activity_Giftbag_Details.class);
                    intent.putExtra("id",id);
                    // the position travels as a String, e.g. 2 becomes "2", with "more" and the
                    // group's number (from 1) as the position_type.
                    intent.putExtra("positions",""+position);
                    // Scans the adapter's sections for the one whose categories list is this exact
                    // object (a reference comparison, not equals). For example, a list held by the
                    // third section stops the scan at 2, which gives "more3". If no section holds
                    // the list, the scan runs past the end and throws.
                    int group = 0;
                    while (getData().get(group).getCategories() != bagItemList) group++;
                    intent.putExtra("position_type","more" + (group + 1));
                    mContext.startActivity(intent);
                }
            }
        };
    }

}
