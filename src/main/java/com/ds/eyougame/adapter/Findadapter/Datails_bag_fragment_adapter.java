/*
 * Shows gift pack groups as sections, each with a header title and a nested, non-scrolling list of
 * BagItem rows drawn by Game_Details_Bag_Adapter. View types 1 and 2 differ only by layout and
 * bind the same way. An "all" container is shown only for groups with more than two items. Tapping
 * a row opens Activity_Giftbag_Details with the pack id and the game title.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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

public class Datails_bag_fragment_adapter extends BaseMultiItemQuickAdapter<CatalogEntity, BaseViewHolder> {

    public Datails_bag_fragment_adapter(List<CatalogEntity> data) {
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

    public void bindNestedList(BaseViewHolder helper, LinearLayoutManager layoutManager, List<BagItem> bagItemList) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titile = helper.getView(R.id.titles);
        // allContainer is a field that is reassigned on every bind, so it ends up pointing at the
        // last row bound.
        allContainer =  helper.getView(R.id.Bat_all);
        // The "all" entry appears only when a group has three or more items; for example, 2 items
        // hide it and 3 show it.
        if (bagItemList.size() > 2) {
            allContainer.setVisibility(View.VISIBLE);
        } else {
            allContainer.setVisibility(View.GONE);
        }
        // The group title is read from element 0, so an empty list throws
        // IndexOutOfBoundsException.
        titile.setText(bagItemList.get(0).getGroupTitle());
        recyclerView.setLayoutManager(layoutManager);
        Game_Details_Bag_Adapter itemListAdapter = new Game_Details_Bag_Adapter(bagItemList);
        itemListAdapter.setOnItemClickListener(createItemClickListener(bagItemList));
        recyclerView.setAdapter(itemListAdapter);
        // Each bind replaces the click listener on this row's container, so a recycled row keeps
        // no listener from its earlier data.
        allContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Shared across binds; it holds the container of the most recently bound row.
     */
    private LinearLayout allContainer;

    public OnItemClickListener createItemClickListener(List<BagItem> bagItemList) {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated fast taps, as judged by ClickUtils for this view id, are ignored.
                if (!ClickUtils.isFastClick(view.getId())) {
                    BagItem listContEntity = bagItemList.get(position);
                    String id=listContEntity.getId();
                    // This intent carries the game title, and no position or section tag.
                    String title=listContEntity.getGameTitle();
                    Intent intent=new Intent(mContext, Activity_Giftbag_Details.class);
                    intent.putExtra("id",id);
                    intent.putExtra("game_title",title);
                    mContext.startActivity(intent);
                }
            }
        };
    }

}
