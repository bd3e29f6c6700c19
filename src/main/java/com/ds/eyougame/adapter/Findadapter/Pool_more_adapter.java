/*
 * Binds catalog sections that list the coupons of one exchange pool type in a non-scrolling
 * vertical list, with no "see all" link. convert routes each row to bindItem. bindItem makes a new
 * non-scrolling LinearLayoutManager and, for view types 1 and 2, hands the entity's items to
 * bindPoolsMore. bindPoolsMore hides the Bat_all row, titles the section from the first coupon and
 * fills the inner list with RopsP_more_adapter. Tapping a coupon opens Activity_Exchange with that
 * coupon's pool id.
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
import com.ds.eyougame.activity.Activity_Exchange;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model2.CouponItem;
import com.ds.eyougame.utils.ClickUtils;

import java.util.List;

public class Pool_more_adapter extends BaseMultiItemQuickAdapter {

    /**
     * 数据转换都会调用
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // All view types take the default branch, so every row item must be a CatalogEntity or the
        // cast throws.
        switch (helper.getItemViewType()) {
            default:
                bindItem(helper, (CatalogEntity) item);
                break;
        }
    }

    public Pool_more_adapter(List data) {
        super(data);
        addItemType(1, R.layout.gift_item_list_fragment_two);
        addItemType(2, R.layout.gift_item_list_fragment);
    }

    protected void bindItem(BaseViewHolder helpers, CatalogEntity data) {
        // A fresh manager on each bind keeps one manager per RecyclerView, and disabling vertical
        // scroll leaves scrolling to the outer list.
        LinearLayoutManager manger = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        switch (helpers.getItemViewType()) {
            case 1:
                bindPoolsMore(helpers, manger, data.getItems());
                break;
            case 2:
                bindPoolsMore(helpers, manger, data.getItems());
                break;
        }
    }

    /**
     * 兑换池
     */
    public void bindPoolsMore(BaseViewHolder helper, LinearLayoutManager mangers, final List<CouponItem> gite) {
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titles = helper.getView(R.id.titles);
        LinearLayout ratio_all = helper.getView(R.id.Bat_all);
        // Hiding the Bat_all layout removes the "see all" action that Pool_adapter wires on
        // radio_all.
        ratio_all.setVisibility(View.GONE);

        // The title comes from the first coupon, so the item list must hold at least one entry.
        titles.setText(gite.get(0).getTypeTitle());
        recyclerView.setLayoutManager(mangers);
        final RopsP_more_adapter adapter = new RopsP_more_adapter(gite);
        adapter.setOnItemClickListener(createItemClickListener(gite));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * 创建BaseQuickAdapter的点击监听实例
     */
    public BaseQuickAdapter.OnItemClickListener createItemClickListener(final List<CouponItem> gite) {
        BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that ClickUtils reports as a fast double click on this view id are skipped;
                // otherwise the tapped position indexes the list the inner adapter shows.
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    CouponItem item = gite.get(position);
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
