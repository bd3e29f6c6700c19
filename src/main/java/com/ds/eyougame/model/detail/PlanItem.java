/*
 * Immutable list entry holding id, image address, title, time and target exactly as passed;
 * getImageUrl returns the img argument, and any getter may return null.
 */
package com.ds.eyougame.model.detail;

public class PlanItem {
    private String id, img, title, time, target;

    public PlanItem(String id, String img, String title, String time, String target) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.time = time;
        this.target = target;
    }

    public String getId() { return id; }
    public String getImageUrl() { return img; }
    public String getTarget() { return target; }
    public String getTime() { return time; }
    public String getTitle() { return title; }
}
