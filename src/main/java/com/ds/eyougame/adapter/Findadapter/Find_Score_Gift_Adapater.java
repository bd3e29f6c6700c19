/*
 * Shows recommended gift groups as sections. Each section has a header title, a three-column grid
 * of ItemInfo cells drawn by Find_Gift_New_Adapter, and an "all" button. Short lists are padded
 * with filler cells whose image is "-1", and both the click handler and the cell binder treat that
 * value as "no pack". Tapping a real pack opens Activity_Giftbag_Details, tapping a filler shows a
 * toast, and "all" opens Activity_Giftbag_All for the group.
 */
package com.ds.eyougame.adapter.Findadapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;

import java.util.List;

public class Find_Score_Gift_Adapater extends BaseMultiItemQuickAdapter<CatalogEntity, BaseViewHolder> {

    public Find_Score_Gift_Adapater(List<CatalogEntity> data) {
        super(data);
        addItemType(1,R.layout.bat_item_list_fragment_two);
        addItemType(2, R.layout.bat_item_list_fragment);
    }
    @Override
    protected void convert(final BaseViewHolder helper, CatalogEntity item) {
                dispatchGiftSection(helper,item);
    }

    protected void dispatchGiftSection(BaseViewHolder helper, CatalogEntity item) {
        // Types 1 and 2 bind the same grid and differ only by layout; other types leave the row
        // unbound.
        switch (helper.getItemViewType()) {
            case 1:
                setupGiftGrid(helper, item.getTopItems());
                break;
            case 2:
                setupGiftGrid(helper,item.getTopItems());
                break;
        }
    }

    /**
     * For a real pack, the image field is sent as "id" and status as "game_title". A "-1" image
     * opens nothing and shows a toast instead.
     */
    public OnItemClickListener createGiftClickListener(List<ItemInfo> topItems){
        return new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated fast taps, as judged by ClickUtils for this view id, are ignored.
                if (!ClickUtils.isFastClick(view.getId())) {
                    //推荐礼包
                    ItemInfo listContEntity =topItems.get(position);
                    String id=listContEntity.getImage();
                    String title=listContEntity.getStatus();
                    if (!id.equals("-1")){
                        Intent intent=new Intent(mContext, Activity_Giftbag_Details.class);
                        intent.putExtra("id",id);
                        intent.putExtra("game_title",title);
                        mContext.startActivity(intent);
                    }   else {
                        ToastUtils.showMessage(mContext, "暂无推荐礼包，敬请期待!", 1920);
                    }
                }
            }
        };
    }

    public void setupGiftGrid(BaseViewHolder helper, List<ItemInfo> topItems){
        RecyclerView recyclerView = helper.getView(R.id.recy_cls);
        TextView titile = helper.getView(R.id.titles);
        RelativeLayout allLayout=helper.getView(R.id.radio_all);
        // The title is read from the first item before any padding is added, so an empty list
        // throws here.
        final String bag_title=topItems.get(0).getName();
        titile.setText(bag_title);
        // Three spans, so one full row holds three cells.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        Find_Gift_New_Adapter gift_adapter = new Find_Gift_New_Adapter(topItems);
        gift_adapter.setOnItemClickListener(createGiftClickListener(topItems));
        // pad short rows with placeholder entries
        if (topItems.size()<3){
            ItemInfo itemInfo=new ItemInfo();
            itemInfo.setImage("-1");
            itemInfo.setPrice(mContext.getString(R.string.Find_Not_Bag));
            itemInfo.setStatus(mContext.getString(R.string.Find_Not_look_forward));
            topItems.add(itemInfo);
            recyclerView.setAdapter(gift_adapter);
        }

        // Padding is added to the caller's topItems list itself, so it persists, and a later bind
        // of the same section finds three items and adds none. Traced: 1 item becomes 2 in the
        // first block and 3 here. With 2 items, the first block makes 3, and this check then fails
        // and falls to the else branch.
        if (topItems.size()<3){
            ItemInfo itemInfo=new ItemInfo();
            itemInfo.setImage("-1");
            itemInfo.setPrice(mContext.getString(R.string.Find_Not_Bag));
            itemInfo.setStatus(mContext.getString(R.string.Find_Not_look_forward));
            topItems.add(itemInfo);
            recyclerView.setAdapter(gift_adapter);
        }else if (topItems.size()==4){
            recyclerView.setAdapter(gift_adapter);
            gift_adapter.remove(3);
        }else{
            recyclerView.setAdapter(gift_adapter);
        }
        // Filler cells are only appended at the end, so index 0 is still a real item whose id is
        // sent as the group type, together with the title captured before padding.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick(view.getId())) {
                    //推荐礼包全部
                    String bag_type=topItems.get(0).getId();
                    Intent intent=new Intent(mContext, Activity_Giftbag_All.class);
                    intent.putExtra("bat_type",bag_type);
                    intent.putExtra("bat_title",bag_title);
                    mContext.startActivity(intent);
                }
            }
        });
    }

}
