/*
 * Builds a game-details information page from CatalogEntity sections, each bound as one of three
 * row types whose rows hold a nested RecyclerView. Types 1 and 2 show a non-scrolling list of
 * CardItems through Datails_infomationAdapter, and taps open Actvitiy_Webview. Type 3 converts the
 * section's "video" cards into VideoItems kept in the videoItems field and shows them in a
 * two-column Hot_Game_adapter grid. Each section's "all" button opens Information_All_Avtivity and
 * raises a static tab flag chosen by the type of the section's first item. Video taps look items
 * up in videoItems, so that field must hold the list last shown in a grid.
 */
package com.ds.eyougame.adapter.Gameadapter;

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
import com.ds.eyougame.activity.Activity_Video;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Information.Information_All_Avtivity;
import com.ds.eyougame.adapter.HomeAapter.Datails_infomationAdapter;
import com.ds.eyougame.adapter.HomeAapter.Hot_Game_adapter;
import com.ds.eyougame.model3.CardItem;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model.home.VideoItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class Game_Details_infomationAdapter extends BaseMultiItemQuickAdapter<CatalogEntity, BaseViewHolder> {

    //视频列表
    public List<VideoItem> videoItems = new ArrayList<>();

    /**
     * Types 1 and 2 both go through setupInfoList and differ only in layout; type 3 uses the video
     * layout.
     */
    public Game_Details_infomationAdapter(List<CatalogEntity> data) {
        super(data);

        //资讯列表
        addItemType(1, R.layout.gift_item_list_fragment_two);
        //资讯列表
        addItemType(2, R.layout.gift_item_list_fragment);
        //视频列表
        addItemType(3, R.layout.video_item_fragment);

    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogEntity item) {
        bindSection(helper, item);
    }

    /**
     * The layout manager is built on every bind and reports no vertical scrolling, so the nested
     * list does not scroll on its own; only the info lists use it.
     */
    protected void bindSection(final BaseViewHolder holder, final CatalogEntity item) {
        //创建布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        // Types other than 1, 2 and 3 match no case, and nothing is bound for them.
        switch (holder.getItemViewType()) {
            case 1:
                setupInfoList(holder, mLayoutManager, item.getSubCategories());
                break;
            case 2:
                setupInfoList(holder, mLayoutManager, item.getSubCategories());
                break;
            case 3:

                // videoItems is cleared and refilled on each type-3 bind, so with more than one
                // video section it holds only the last one bound. Cards whose type is not "video"
                // are skipped, e.g. cards [video, news, video] give two items at positions 0 and
                // 1.
                List<CardItem> videoList = item.getSubCategories();
                videoItems.clear();
                for (CardItem video : videoList) {
                    if (video.getType().equals("video")) {
                        VideoItem videoItem = new VideoItem(video.getType(), video.getCategoryTitle(),
                                video.getId(), video.getTitle(), video.getImage(), video.getTarget(),video.getVideoType() );
                        videoItems.add(videoItem);
                    }
                }
                // The videoItems field itself, not a new list, is what setupVideoList receives.
                setupVideoList(holder, videoItems);
                break;
        }
    }

    /**
     * Precondition: list needs at least one item, because the header title and the type for the
     * "all" button come from its first element; an empty list throws IndexOutOfBoundsException.
     */
    public void setupVideoList(BaseViewHolder holder, List<VideoItem> list) {
        //拿到所对应的控件
        RecyclerView recy = (RecyclerView) holder.getView(R.id.recy_cl);
        TextView title_date = (TextView) holder.getView(R.id.title_date);
        final RelativeLayout radio_all = (RelativeLayout) holder.getView(R.id.radio_all);

        //设置标题
        title_date.setText(list.get(0).getCategoryTitle());
        //设置tab
        final String type = list.get(0).getType();

        Hot_Game_adapter hot_game_adapter = new Hot_Game_adapter(list);
        // Two columns via RecyclerViewHelper, with RecyclerScrollPauser bound to the same view.
        // Taps go to the shared itemClickListener field, which indexes into videoItems.
        RecyclerViewHelper.setGridLayout(mContext, recy, 2);
        RecyclerScrollPauser.bindScrollPause(mContext, recy);
        hot_game_adapter.setOnItemClickListener(itemClickListener);
        recy.setAdapter(hot_game_adapter);//设置数据

        //全部按钮
        radio_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;
                Intent intent = new Intent(mContext, Information_All_Avtivity.class);
                mContext.startActivity(intent);

                // Only a "video" type raises Information_All_Avtivity.tabExtra; the flag is set
                // after startActivity, in the same handler.
                if (type.equals("video")) {
                    Information_All_Avtivity.tabExtra = true;
                }
            }
        });
    }


    /**
     * Same first-element precondition as setupVideoList: an empty list throws before the title is
     * set. The passed layout manager is attached here, one new manager per bind.
     */
    public void setupInfoList(BaseViewHolder holder, LinearLayoutManager mLayoutManager,
                              List<CardItem> list) {
        final RecyclerView recy = (RecyclerView) holder.getView(R.id.recy_cls);
        TextView title_date = (TextView) holder.getView(R.id.titles);
        //标题跳转
        RelativeLayout radio_all = (RelativeLayout) holder.getView(R.id.radio_all);

        //根据集合拿到集合中对象获取标题
        final String mypositon = list.get(0).getCategoryTitle();

        final String type = list.get(0).getType();

        //设置标题
        title_date.setText(mypositon);
        recy.setLayoutManager(mLayoutManager);//管理器

        Datails_infomationAdapter mDatailsinfoAdaoter = new Datails_infomationAdapter
                (list);

        // The listener closes over this same list, so a tapped position in the nested adapter maps
        // straight to list.get(position).
        mDatailsinfoAdaoter.setOnItemClickListener(createItemClickListener(list));
        recy.setAdapter(mDatailsinfoAdaoter);

        radio_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;
                Intent intent = new Intent(mContext, Information_All_Avtivity.class);
                mContext.startActivity(intent);

                // The first item's type selects one of four static tab flags; any other type opens
                // the screen with no flag raised.
                if (type.equals("news")) {
                    Information_All_Avtivity.tabNews = true;
                } else if (type.equals("strategy")) {
                    Information_All_Avtivity.tabStrategy = true;
                } else if (type.equals("plan")) {
                    Information_All_Avtivity.tabPlan = true;
                } else if (type.equals("public")) {
                    Information_All_Avtivity.tabPublic = true;

                }

            }
        });

    }

    /**
     * 监听跳转，并把所点条目的地址和标题传递给webview
     */
    public OnItemClickListener createItemClickListener(final List<CardItem> item) {
        // Each call builds a new listener bound to the given list; the webview gets the card's
        // target as "target" and its title as "title".
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isFastDoubleClick(view.getId()))
                    return;

                CardItem cardItem = item.get(position);
                Intent intent = new Intent(mContext, Actvitiy_Webview.class);
                intent.putExtra("target", cardItem.getTarget());
                intent.putExtra("info", "ture");
                intent.putExtra("title", cardItem.getTitle());
                mContext.startActivity(intent);
            }
        };
        return itemClickListener;
    }

    /**
     * 视频条目点击：按类型用webview或视频播放页打开
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Field initialisers run while the adapter is constructed, so this listener exists before
        // setupVideoList first attaches it. It reads videoItems at the tapped position, so it sees
        // whatever the latest type-3 bind put there.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (ClickUtils.isFastDoubleClick(view.getId()))
                return;
            //拿到此位置的对象
            VideoItem videoItem = videoItems.get(position);
            String target = videoItem.getTarget();//视频地址
            String title = videoItem.getTitle();//视频标题
            //"0" 用webview打开，否则用视频播放页
            if (videoItem.getVideoType().equals("0")) {
                // The two screens take different extra keys: target, info and title for the
                // webview, game_title and game_target for the player.
                Intent intent = new Intent(mContext, Actvitiy_Webview.class);
                intent.putExtra("target", target);
                intent.putExtra("info", "true");
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, Activity_Video.class);
                intent.putExtra("game_title", title);
                intent.putExtra("game_target", target);
                mContext.startActivity(intent);
            }
        }
    };


}
