/*
 * Binds catalog sections that each list exchange pool coupons in a non-scrolling vertical list,
 * with a title and a "see all" row. convert sends every row to bindItem. bindItem builds a fresh
 * LinearLayoutManager and, for view types 1 and 2, passes the entity's items to bindPools; the two
 * types differ only in layout. bindPools titles the section from the first coupon and fills the
 * inner list with ropsP_adapter. Each coupon tap opens Activity_Exchange with that coupon's pool
 * id, and the "see all" row opens Activty_Props_ALl with the first coupon's title and type.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Exchange;
import com.ds.eyougame.activity.Activty_Props_ALl;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model2.CouponItem;
import com.ds.eyougame.utils.ClickUtils;

import java.util.List;

public class Pool_adapter extends BaseMultiItemQuickAdapter {
    /**
     * 数据转换都会调用
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every view type takes the default branch, so each row item must be a CatalogEntity.
        switch (helper.getItemViewType()) {
            default:
                bindItem(helper, (CatalogEntity) item);
                break;
        }
    }


    public Pool_adapter(List data) {
        super(data);
        addItemType(1, R.layout.gift_item_list_fragment_two);
        addItemType(2, R.layout.gift_item_list_fragment);
    }

    protected void bindItem(BaseViewHolder helpers, CatalogEntity data) {
        // A new manager is built on each bind because a layout manager can be attached to only one
        // RecyclerView at a time. Vertical scrolling is turned off so the outer list does all the
        // scrolling.
        LinearLayoutManager manger = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        switch (helpers.getItemViewType()) {
            case 1:
                bindPools(helpers, manger, data.getItems());
                break;
            case 2:
                bindPools(helpers, manger, data.getItems());
                break;
        }
    }

    /**
     * 兑换池
     */
    public void bindPools(BaseViewHolder helper, LinearLayoutManager mangers, final List<CouponItem> gite) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titles = helper.getView(R.id.titles);
        RelativeLayout ratio_all = helper.getView(R.id.radio_all);

        // The first coupon supplies both the section title and the type id sent by the "see all"
        // row, so the list must not be empty.
        final String name = gite.get(0).getTypeTitle();
        final String type = gite.get(0).getTypeId();

        titles.setText(name);

        recyclerView.setLayoutManager(mangers);
        final ropsP_adapter adapter = new ropsP_adapter(gite);

        // The listener indexes the same list the inner adapter shows, so a tap position maps
        // straight to its coupon.
        adapter.setOnItemClickListener(createItemClickListener(gite));

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ratio_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on this view id that ClickUtils reports as a fast double click are
                // dropped.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent Props_ALl = new Intent(mContext, Activty_Props_ALl.class);
                    Props_ALl.putExtra("bat_title", name);//传递
                    Props_ALl.putExtra("bat_type", type);//传递id
                    mContext.startActivity(Props_ALl);
                }
            }

        });
    }

    /**
     * 创建BaseQuickAdapter的点击监听实例
     */
    public BaseQuickAdapter.OnItemClickListener createItemClickListener(final List<CouponItem> gite) {
        BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    CouponItem item = gite.get(position);
                    // Only the coupon's pool id goes to Activity_Exchange, under the key
                    // "pool_id".
                    String pool_id = item.getPoolId();
                    Intent intent = new Intent(mContext, Activity_Exchange.class);
                    intent.putExtra("pool_id", pool_id);
                    mContext.startActivity(intent);
                }
            }
        };
        return itemClickListener;
    }
}
