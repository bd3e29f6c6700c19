/*
 * Received gift code record; all six strings are stored as passed.
 */
package com.ds.eyougame.model2;

/** A received gift code. */
public class GiftItem {
    private String img, gameTitle, id, giftTitle, endTime, code;

    public GiftItem(String img, String gameTitle, String id, String giftTitle, String endTime, String code) {
        this.img = img;
        this.gameTitle = gameTitle;
        this.id = id;
        this.giftTitle = giftTitle;
        this.endTime = endTime;
        this.code = code;
    }

    public String getIcon() { return img; }
    public String getImage() { return img; }
    /**
     * getTitle returns the game title and getBrief the gift title, while getIcon and getImage both
     * return img.
     */
    public String getTitle() { return gameTitle; }
    public String getBrief() { return giftTitle; }
    public String getId() { return id; }
    public String getEndTime() { return endTime; }
    public String getCode() { return code; }
}
