/*
 * Row model for a multi-type list. getItemType returns itemType, which picks the row layout. The
 * row's content sits in whichever typed lists its setters or public fields filled, and lists never
 * assigned stay null.
 */
package com.ds.eyougame.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ds.eyougame.model.home.BannerItem;
import com.ds.eyougame.model.home.InformationItem;
import com.ds.eyougame.model.home.RadioItem;
import com.ds.eyougame.model.home.ServerItem;
import com.ds.eyougame.model.home.VideoItem;

import java.util.List;

public class SectionEntity implements MultiItemEntity {
    /**
     * Must be set, through setItemType or directly, before the row is shown; otherwise it keeps
     * the int default 0.
     */
    public int itemType;

    public List<BannerItem> getSubSections() {
        return subSections;
    }

    public void setSubSections(List<BannerItem> subSections) {
        this.subSections = subSections;
    }

    /**
     * Element types as declared: subSections holds BannerItem, games holds VideoItem, tags and
     * hotTags hold RadioItem, banners holds ServerItem and tabs holds InformationItem.
     */
    public List<BannerItem> subSections;
    public List<VideoItem> games;
    public List<RadioItem> tags;
    public List<ServerItem> banners;
    public List<RadioItem> hotTags;
    public List<InformationItem> tabs;

    public List<VideoItem> getGames() {
        return games;
    }

    public void setGames(List<VideoItem> games) {
        this.games = games;
    }

    public List<RadioItem> getTags() {
        return tags;
    }

    public void setTags(List<RadioItem> tags) {
        this.tags = tags;
    }

    public List<ServerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<ServerItem> banners) {
        this.banners = banners;
    }

    public List<RadioItem> getHotTags() {
        return hotTags;
    }

    public void setHotTags(List<RadioItem> hotTags) {
        this.hotTags = hotTags;
    }

    public List<InformationItem> getTabs() {
        return tabs;
    }

    public void setTabs(List<InformationItem> tabs) {
        this.tabs = tabs;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
