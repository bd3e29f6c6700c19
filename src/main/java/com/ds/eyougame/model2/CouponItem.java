/*
 * Pool item value object with two constructors: the nine-argument form carries the group id and
 * title, while the seven-argument form carries only the group title.
 */
package com.ds.eyougame.model2;

/** A pool item with its group (type id, type title); id is the pool id. */
public class CouponItem {
    private String typeId, typeTitle, id, img, title, endTime, num, brief;

    public CouponItem(String typeId, String typeTitle, String id, String img, String title, String endTime, String discount, String num, String brief) {
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.id = id;
        this.img = img;
        this.title = title;
        this.endTime = endTime;
        this.num = num;
        this.brief = brief;
    }

    /**
     * This form leaves typeId and img null, so getTypeId and getLogo return null for such items;
     * its first argument is the pool id.
     */
    public CouponItem(String id, String typeTitle, String title, String endTime, String discount, String num, String brief) {
        this.id = id;
        this.typeTitle = typeTitle;
        this.title = title;
        this.endTime = endTime;
        this.num = num;
        this.brief = brief;
    }

    public String getTypeTitle() { return typeTitle; }
    public String getTypeId() { return typeId; }
    public String getPoolId() { return id; }
    public String getLogo() { return img; }
    /**
     * getName and getTitle both return title; getTime returns endTime and getRemaining returns
     * num.
     */
    public String getName() { return title; }
    public String getTitle() { return title; }
    public String getTime() { return endTime; }
    public String getRemaining() { return num; }
    public String getBrief() { return brief; }
}
