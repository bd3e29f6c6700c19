package com.ds.eyougame.model2;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ds.eyougame.model3.BagItem;
import com.ds.eyougame.model3.CardItem;

import java.util.List;

/**
 * Multi-type row: itemType must be set before display, since getItemType drives the layout choice.
 * Element types: items are CouponItem (this package), subCategories CardItem and categories BagItem
 * (model3). Lists that are never set stay null.
 */
public class CatalogEntity implements MultiItemEntity {
    public int itemType;

    public List<ItemInfo> topItems;

    public List<ItemInfo> getTopItems() {
        return topItems;
    }

    public void setTopItems(List<ItemInfo> topItems) {
        this.topItems = topItems;
    }

    public List<CouponItem> items;

    public List<CouponItem> getItems() {
        return items;
    }

    public void setItems(List<CouponItem> items) {
        this.items = items;
    }

    public List<CardItem> subCategories;

    public List<CardItem> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CardItem> subCategories) {
        this.subCategories = subCategories;
    }

    public List<BagItem> categories;

    public List<BagItem> getCategories() {
        return categories;
    }

    public void setCategories(List<BagItem> categories) {
        this.categories = categories;
    }

    /** Same list as getCategories, under the names the gift-state helpers call. */
    public List<BagItem> getGifts() {
        return categories;
    }

    public List<BagItem> getBagItems() {
        return categories;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
