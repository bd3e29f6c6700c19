/*
 * Immutable holder for one announcement row: the constructor stores id, title, time and target,
 * and each getter hands back the stored string unchanged, nulls included.
 */
package com.ds.eyougame.model.detail;

public class AnnouncementItem {
    private String id, title, time, target;

    public AnnouncementItem(String id, String title, String time, String target) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.target = target;
    }

    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getId() { return id; }
    public String getTarget() { return target; }
}
