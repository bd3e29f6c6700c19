/*
 * Game entry of a home section holding ten strings exactly as the constructor receives them; the
 * getters only read fields, so the object never changes after construction.
 */
package com.ds.eyougame.model.home;

/** A game of a home "game" section; getDateLabel is the section header. */
public class RadioItem {
    private String sectionTitle, id, size, type, like, download, img, brief, title, packageName;

    /**
     * Arguments go in a fixed positional order with sectionTitle third; because every parameter is
     * a String, swapping two still compiles but misfiles them.
     */
    public RadioItem(String sectionType, String label, String sectionTitle, String id, String size, String type, String like, String download, String img, String brief, String title, String packageName) {
        this.sectionTitle = sectionTitle;
        this.id = id;
        this.size = size;
        this.type = type;
        this.like = like;
        this.download = download;
        this.img = img;
        this.brief = brief;
        this.title = title;
        this.packageName = packageName;
    }

    /**
     * getGameId returns id, while getTitle and getGameTitle both return title.
     */
    public String getGameId() { return id; }
    public String getGameTitle() { return title; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getSize() { return size; }
    public String getLikes() { return like; }
    public String getDownloadUrl() { return download; }
    public String getImageUrl() { return img; }
    public String getBrief() { return brief; }
    public String getPackageName() { return packageName; }
    public String getDateLabel() { return sectionTitle; }
}
