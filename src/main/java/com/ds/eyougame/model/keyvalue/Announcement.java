/*
 * Announcement row of title, time and link; getUrl returns the target argument, so the link is
 * whatever string the caller passed.
 */
package com.ds.eyougame.model.keyvalue;

public class Announcement {
    private String title, time, target;

    public Announcement(String title, String time, String target) {
        this.title = title;
        this.time = time;
        this.target = target;
    }

    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getUrl() { return target; }
}
