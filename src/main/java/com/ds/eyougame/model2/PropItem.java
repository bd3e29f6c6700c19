/*
 * Pool prop value object; PropItem2 extends it and reads id and img through getPoolId and getIcon.
 */
package com.ds.eyougame.model2;

/** An exchange-pool prop; id is the pool id. */
public class PropItem {
    private String id, img, title, endTime, num, brief;

    public PropItem(String id, String img, String gameTitle, String title, String endTime, String discount, String num, String brief) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.endTime = endTime;
        this.num = num;
        this.brief = brief;
    }

    /**
     * getTime returns endTime and getRemaining returns num, both as unparsed text.
     */
    public String getPoolId() { return id; }
    public String getIcon() { return img; }
    public String getTitle() { return title; }
    public String getTime() { return endTime; }
    public String getRemaining() { return num; }
    public String getBrief() { return brief; }
}
