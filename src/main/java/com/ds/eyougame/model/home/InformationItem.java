/*
 * Value object for one news entry whose six core strings are set in a single constructor that the
 * longer form chains into, so both forms agree on them.
 */
package com.ds.eyougame.model.home;

/** A news item; the 9-argument form also carries its home section header (sectionTitle). */
public class InformationItem {
    private String sectionTitle, title, time, img, see, target, type;

    /**
     * Chains first so the shared fields are set in one place, then adds the section header.
     */
    public InformationItem(String sectionType, String label, String sectionTitle, String title, String time, String img, String see, String target, String type) {
        this(title, time, img, see, target, type);
        this.sectionTitle = sectionTitle;
    }

    /**
     * Used alone, this leaves sectionTitle null, so getSectionDate returns null for such items.
     */
    public InformationItem(String title, String time, String img, String see, String target, String type) {
        this.title = title;
        this.time = time;
        this.img = img;
        this.see = see;
        this.target = target;
        this.type = type;
    }

    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getImageUrl() { return img; }
    /**
     * getLikes and getLikeCount both return see, just as getTarget/getLink and
     * getType/getTypeLabel each return one field.
     */
    public String getLikes() { return see; }
    public String getLikeCount() { return see; }
    public String getTarget() { return target; }
    public String getLink() { return target; }
    public String getType() { return type; }
    public String getTypeLabel() { return type; }
    public String getSectionDate() { return sectionTitle; }
}
