/*
 * Game-detail card holding ten strings exactly as the constructor receives them.
 */
package com.ds.eyougame.model3;

/** A card of a game-detail group: getType/getCategoryTitle are the group's, getTypeLabel the card's own type. */
public class CardItem {
    private String id, sectionType, sectionTitle, title, time, img, see, target, type, file;

    /**
     * Ten positional String parameters: a swap still compiles but misfiles, so exchanging
     * sectionType and type, for example, flips what getType and getTypeLabel return.
     */
    public CardItem(String id, String sectionType, String sectionTitle, String title, String time, String img, String see, String target, String type, String file) {
        this.id = id;
        this.sectionType = sectionType;
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.time = time;
        this.img = img;
        this.see = see;
        this.target = target;
        this.type = type;
        this.file = file;
    }

    public String getId() { return id; }
    public String getType() { return sectionType; }
    public String getCategoryTitle() { return sectionTitle; }
    public String getTitle() { return title; }
    public String getTime() { return time; }
    /**
     * getImage and getImageUrl both return img; getLikeCount returns see and getVideoType returns
     * file.
     */
    public String getImage() { return img; }
    public String getImageUrl() { return img; }
    public String getLikeCount() { return see; }
    public String getTarget() { return target; }
    public String getTypeLabel() { return type; }
    public String getVideoType() { return file; }
}
