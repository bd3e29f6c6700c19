/*
 * Video card value object; the eight-argument constructor forwards type, sectionTitle, id, title,
 * img, target and file in order to the seven-argument one.
 */
package com.ds.eyougame.model.home;

/** A video card: type is its section's type, file "0" means target is a web page. */
public class VideoItem {
    private String type, sectionTitle, title, img, target, file;

    public VideoItem(String type, String label, String sectionTitle, String id, String title, String img, String target, String file) {
        this(type, sectionTitle, id, title, img, target, file);
    }

    /**
     * Sets all six fields; sectionTitle is read back through both getCategoryTitle and
     * getSectionDate.
     */
    public VideoItem(String type, String sectionTitle, String id, String title, String img, String target, String file) {
        this.type = type;
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.img = img;
        this.target = target;
        this.file = file;
    }

    public String getTitle() { return title; }
    public String getImageUrl() { return img; }
    public String getType() { return type; }
    /**
     * getTarget and getGameTarget return the same target; read getVideoType to tell whether that
     * target is a web page.
     */
    public String getTarget() { return target; }
    public String getGameTarget() { return target; }
    public String getCategoryTitle() { return sectionTitle; }
    public String getSectionDate() { return sectionTitle; }
    public String getVideoType() { return file; }
}
