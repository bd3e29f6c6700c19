/*
 * Drives the home feed as a multi-type list of SectionEntity rows, each row a section with its own
 * nested list or banner. The constructor maps type codes 1 to 6 to layouts, and convert passes
 * every row to bindItem. bindItem switches on the holder's view type, pulls the matching list out
 * of the SectionEntity and builds a fresh child adapter (RadioAdapter, Hot_item_adapter,
 * Hot_Game_adapter or GmaeServerAdapter). It then wires clicks that start detail, web, video or
 * list activities. Two sections drive MainActivity's static pager and indicator, and one sets a
 * static flag on Information_All_Avtivity.
 */
package com.ds.eyougame.adapter.HomeAapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.Activity_Video;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Information.Information_All_Avtivity;
import com.ds.eyougame.activity.OpenServer_Activity;
import com.ds.eyougame.model.SectionEntity;
import com.ds.eyougame.model.home.BannerItem;
import com.ds.eyougame.model.home.InformationItem;
import com.ds.eyougame.model.home.RadioItem;
import com.ds.eyougame.model.home.ServerItem;
import com.ds.eyougame.model.home.VideoItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class InformmationAdapter extends BaseMultiItemQuickAdapter<SectionEntity, BaseViewHolder> {


    public InformmationAdapter(List<SectionEntity> data) {
        super(data);
        //轮播的布局
        addItemType(1, R.layout.banner_item_fragment);
        // Types 2, 3 and 4 share radio_item_fragment. bindItem tells them apart and reads a
        // different list for each: getTags for type 2, getTabs for type 3 and getHotTags for type
        // 4.
        addItemType(2, R.layout.radio_item_fragment);
        addItemType(3, R.layout.radio_item_fragment);
        addItemType(4, R.layout.radio_item_fragment);
        //游戏视频的布局
        addItemType(5, R.layout.video_item_fragment);
        //开服日历布局
        addItemType(6, R.layout.server_item_fragment);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionEntity item) {
        bindItem(helper, item);
    }


    /***
     * 根据不同的布局绑定不同的数据
     */
    protected void bindItem(BaseViewHolder helper, final SectionEntity sectionEntity) {

        // The view type carries the code registered in the constructor. Every bind creates new
        // child adapters and listeners, replacing whatever an earlier bind of a recycled row
        // installed.
        switch (helper.getItemViewType()) {
            case 1:
                // URLs are collected in getSubSections order, so a banner page index equals the
                // index the click delegate below uses in getSubSections.
                List<String> imgUrls = new ArrayList<>();
                for (BannerItem bannerItem : sectionEntity.getSubSections()) {
                    imgUrls.add(bannerItem.getImageUrl());
                }
                BGABanner bannerGuideContent = (BGABanner) helper.getView(R.id.banner_guide_content);
                bannerGuideContent.setPageChangeDuration(3000);
                // The banner's models are these URL strings, which is why fillBannerItem casts
                // model to String.
                bannerGuideContent.setData(imgUrls, null);
                bannerGuideContent.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                        loadBannerImage(banner, (ImageView) itemView, (String) model, position);
                    }

                    public void loadBannerImage(BGABanner banner, ImageView itemView, String model, int position) {


                        // Each page is stretched to fill and inset 16 dp left and right. Glide
                        // then loads it as a bitmap with 4 dp rounded corners (margin 0), the
                        // banner placeholder and full disk caching.
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        itemView.setPadding(dpToPx(mContext, 16), 0, dpToPx(mContext, 16), 0);
                        Glide.with(mContext).asBitmap().load(model).apply(new RequestOptions().transform(new RoundedCornersTransformation(dpToPx(mContext, 4), 0)).placeholder(R.drawable.pic_placeholder_banner).diskCacheStrategy(DiskCacheStrategy.ALL)).into(itemView);
                    }
                });

                bannerGuideContent.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        // The tapped position indexes the same subsection list the images came
                        // from. Type "url" opens the web view with the target as "target",
                        // "/game/detail" opens the details screen with the target as "game_id",
                        // and any other type ignores the tap.
                        String type = sectionEntity.getSubSections().get(position).getType();
                        String targetUrl = sectionEntity.getSubSections().get(position).getTarget();
                        if (type.equals("url")) {
                            Intent intent1 = new Intent(mContext, Actvitiy_Webview.class);
                            intent1.putExtra("target", targetUrl);
                            mContext.startActivity(intent1);
                        } else if (type.equals("/game/detail")) {
                            Intent intent = new Intent(mContext, Activity_Details.class);
                            intent.putExtra("game_id", targetUrl);
                            mContext.startActivity(intent);
                        }
                    }
                });

                break;

            case 2:
                // Type 2 puts getTags().get(0)'s date label in the header, so this section needs
                // at least one tag. The tags then back a RadioAdapter in a RecyclerView prepared
                // by RecyclerViewHelper and RecyclerScrollPauser.
                final RecyclerView recy_cls = (RecyclerView) helper.getView(R.id.recy_cl);
                final RelativeLayout radio_all1 = (RelativeLayout) helper.getView(R.id.radio_all);
                ((TextView) helper.getView(R.id.title_date)).setText(sectionEntity.getTags().get(0).getDateLabel());
                final RadioAdapter radioadapter = new RadioAdapter(sectionEntity.getTags());
                RecyclerViewHelper.setNonScrollLinearLayout(mContext, recy_cls);
                RecyclerScrollPauser.bindScrollPause(mContext, recy_cls);
                radioadapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Item taps are dropped when ClickUtils.isFastClick returns true for the
                        // clicked view id. The section's "all" link below has no such check.
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        // The position from the child adapter indexes straight into getTags, the
                        // list that adapter was built from. The game's id and title go to the
                        // details screen as "game_id" and "game_title".
                        RadioItem item1 = sectionEntity.getTags().get(position);
                        String s = item1.getGameId();
                        String s1 = item1.getGameTitle();

                        Intent intent = new Intent(mContext, Activity_Details.class);
                        intent.putExtra("game_id", s);
                        intent.putExtra("game_title", s1);
                        mContext.startActivity(intent);
                    }

                });
                recy_cls.setAdapter(radioadapter);
                radio_all1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "all" link starts no activity. It switches MainActivity's static
                        // viewPager to page 1 and checks its static gameIndicator.
                        MainActivity.viewPager.setCurrentItem(1);
                        MainActivity.gameIndicator.setChecked(true);
                    }
                });
                break;
            case 3:
                final RecyclerView recy_cls2 = (RecyclerView) helper.getView(R.id.recy_cl);
                final RelativeLayout radio_all2 = (RelativeLayout) helper.getView(R.id.radio_all);
                TextView textView = (TextView) helper.getView(R.id.title_date);
                View line = (TextView) helper.getView(R.id.line_color);
                // Type 3 reuses the type 2 layout but recolours the divider with c11. Its header
                // shows the first tab's section date, so getTabs must be non-empty.
                line.setBackgroundColor(mContext.getResources().getColor(R.color.c11));
                textView.setText(sectionEntity.getTabs().get(0).getSectionDate());
                Hot_item_adapter hot_item_adapter = new Hot_item_adapter(sectionEntity.getTabs());
                RecyclerViewHelper.setNonScrollLinearLayout(mContext, recy_cls2);
                RecyclerScrollPauser.bindScrollPause(mContext, recy_cls2);
                // The inflated footer row opens the full information list, the same screen as the
                // section's "all" link. It is attached through setFooterView so it appears after
                // the news items.
                View view = View.inflate(mContext, R.layout.hot_game_line_fragment, null);
                ((RelativeLayout) view.findViewById(R.id.lines)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick(v.getId())) {
                            return;
                        }
                        Intent intent = new Intent(mContext, Information_All_Avtivity.class);
                        mContext.startActivity(intent);
                    }
                });
                hot_item_adapter.setFooterView(view);
                hot_item_adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        // The position indexes getTabs, the list behind hot_item_adapter. The news
                        // link and title go to the web view together with an "info" extra.
                        InformationItem item11 = sectionEntity.getTabs().get(position);
                        String target = item11.getLink();
                        String title = item11.getTitle();
                        Intent intent = new Intent(mContext, Actvitiy_Webview.class);
                        intent.putExtra("target", target);
                        intent.putExtra("info", "ture");
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                    }
                });
                //新闻资讯
                recy_cls2.setAdapter(hot_item_adapter);
                radio_all2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick(v.getId())) {
                            return;
                        }
                        Intent intent = new Intent(mContext, Information_All_Avtivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case 4:
                final RecyclerView recy_cls3 = (RecyclerView) helper.getView(R.id.recy_cl);
                final RelativeLayout radio_all3 = (RelativeLayout) helper.getView(R.id.radio_all);
                TextView title_date = (TextView) helper.getView(R.id.title_date);
                View line_color = (TextView) helper.getView(R.id.line_color);
                // Type 4 mirrors type 2 but uses getHotTags, with the c11 divider of type 3. Its
                // header has the same first-element requirement.
                line_color.setBackgroundColor(mContext.getResources().getColor(R.color.c11));
                title_date.setText(sectionEntity.getHotTags().get(0).getDateLabel());
                final RadioAdapter radioadapter3 = new RadioAdapter(sectionEntity.getHotTags());
                RecyclerViewHelper.setNonScrollLinearLayout(mContext, recy_cls3);
                RecyclerScrollPauser.bindScrollPause(mContext, recy_cls3);
                radioadapter3.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        // As in type 2, a row tap opens game details by id and title. The "all"
                        // link below moves MainActivity's pager to page 1 rather than opening an
                        // activity.
                        RadioItem item11 = sectionEntity.getHotTags().get(position);
                        String s = item11.getGameId();
                        String s1 = item11.getGameTitle();
                        Intent intent = new Intent(mContext, Activity_Details.class);
                        intent.putExtra("game_id", s);
                        intent.putExtra("game_title", s1);
                        mContext.startActivity(intent);
                    }
                });
                recy_cls3.setAdapter(radioadapter3);
                //点击跳转到页面
                radio_all3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.viewPager.setCurrentItem(1);
                        MainActivity.gameIndicator.setChecked(true);
                    }
                });
                break;
            case 5:
                RecyclerView recy_cls4 = (RecyclerView) helper.getView(R.id.recy_cl);
                final RelativeLayout radio_all4 = (RelativeLayout) helper.getView(R.id.radio_all);

                TextView title_date4 = (TextView) helper.getView(R.id.title_date);
                // Type 5 shows getGames in a grid built by RecyclerViewHelper.setGridLayout with
                // 2. Its header is the first game's section date, so the list must not be empty.
                title_date4.setText(sectionEntity.getGames().get(0).getSectionDate());

                Hot_Game_adapter hot_game_adapter = new Hot_Game_adapter(sectionEntity.getGames());
                RecyclerViewHelper.setGridLayout(mContext, recy_cls4, 2);
                RecyclerScrollPauser.bindScrollPause(mContext, recy_cls4);
                hot_game_adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        VideoItem videoItem = sectionEntity.getGames().get(position);
                        String s = videoItem.getGameTarget();
                        String s1 = videoItem.getTitle();
                        String type = videoItem.getVideoType();
                        // Video type "0" opens the target as a web page. Every other value sends
                        // the target and title to the video player screen.
                        if (type.equals("0")) {

                            //跳转网页
                            Intent intent = new Intent(mContext, Actvitiy_Webview.class);
                            intent.putExtra("target", s);
                            intent.putExtra("info", "true");
                            intent.putExtra("title", s1);
                            mContext.startActivity(intent);
                        } else {
                            //跳转到视频播放页面
                            Intent intent = new Intent(mContext, Activity_Video.class);
                            intent.putExtra("game_title", s1);
                            intent.putExtra("game_target", s);
                            mContext.startActivity(intent);

                        }

                    }
                });
                recy_cls4.setAdapter(hot_game_adapter);

                radio_all4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick(v.getId())) {
                            return;
                        }

                        Intent intent = new Intent(mContext, Information_All_Avtivity.class);
                        mContext.startActivity(intent);

                        // The static tabVideo flag is set right after startActivity, within the
                        // same click, and nothing in this adapter ever resets it.
                        Information_All_Avtivity.tabVideo = true;
                    }
                });


                break;

            case 6:
                //最新开服
                RecyclerView recy_cls_serve = (RecyclerView) helper.getView(R.id.recy_cls_serve);
                final RelativeLayout server_all = (RelativeLayout) helper.getView(R.id.server_all);
                // For type 6, getBanners returns ServerItem rows that feed GmaeServerAdapter. The
                // header reads the first entry's section date, so at least one entry is needed.
                GmaeServerAdapter gmaeServerAdapter = new GmaeServerAdapter(sectionEntity.getBanners());


                TextView title_date5 = (TextView) helper.getView(R.id.title_date);
                title_date5.setText(sectionEntity.getBanners().get(0).getSectionDate());

                // Here scroll pausing is bound before the layout manager is set, the reverse of
                // the order used in the other sections.
                RecyclerScrollPauser.bindScrollPause(mContext, recy_cls_serve);

                RecyclerViewHelper.setNonScrollLinearLayout(mContext, recy_cls_serve);

                gmaeServerAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (ClickUtils.isFastClick(view.getId())) {
                            return;
                        }
                        // A row tap opens game details by the server item's game id and name. The
                        // row's download area has its own listener inside GmaeServerAdapter.
                        ServerItem serverItem = sectionEntity.getBanners().get(position);
                        String s = serverItem.getGameId();
                        String title = serverItem.getName();

                        Intent intent = new Intent(mContext, Activity_Details.class);
                        intent.putExtra("game_id", s);
                        intent.putExtra("game_title", title);
                        mContext.startActivity(intent);

                    }
                });
                recy_cls_serve.setAdapter(gmaeServerAdapter);

                server_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (ClickUtils.isFastClick(v.getId())) {
                            return;
                        }
                        Intent intent = new Intent(mContext, OpenServer_Activity.class);
                        mContext.startActivity(intent);
                    }
                });

                break;


        }

    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 before the int cast to round to
     * nearest. At density 2.625, 4 dp gives 10.5 + 0.5 = 11 px, and 16 dp gives 42 + 0.5 = 42 px.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }
}
