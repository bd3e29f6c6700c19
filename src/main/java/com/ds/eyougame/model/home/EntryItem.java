/*
 * Home entry card whose getters expose type, title, image address and target, each returned
 * exactly as passed to the constructor.
 */
package com.ds.eyougame.model.home;

public class EntryItem {
    private String type, title, img, target;

    public EntryItem(String id, String type, String title, String img, String see, String file, String target, String time) {
        this.type = type;
        this.title = title;
        this.img = img;
        this.target = target;
    }

    public String getImageUrl() { return img; }
    public String getTitle() { return title; }
    public String getTarget() { return target; }
    public String getType() { return type; }
}
