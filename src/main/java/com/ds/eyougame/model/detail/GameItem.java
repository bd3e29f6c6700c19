/*
 * Immutable game-detail list entry built from seven strings, kept in the order the constructor
 * receives them.
 */
package com.ds.eyougame.model.detail;

public class GameItem {
    private String target, id, type, img, title, time, see;

    public GameItem(String target, String id, String type, String img, String title, String time, String see) {
        this.target = target;
        this.id = id;
        this.type = type;
        this.img = img;
        this.title = title;
        this.time = time;
        this.see = see;
    }

    public String getId() { return id; }
    public String getImageUrl() { return img; }
    /**
     * The see argument is what getLikes returns; nothing is parsed here, so a non-numeric or null
     * value reaches the caller as given.
     */
    public String getLikes() { return see; }
    public String getTarget() { return target; }
    public String getTime() { return time; }
    public String getTitle() { return title; }
    public String getType() { return type; }
}
