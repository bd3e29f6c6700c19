/*
 * Reply summary entry: getReplyId returns the id argument, and title, brief and time come back
 * unchanged, null included, because the constructor does no checks.
 */
package com.ds.eyougame.model.keyvalue;

public class BriefItem {
    private String id, title, brief, time;

    public BriefItem(String id, String title, String brief, String time, String num) {
        this.id = id;
        this.title = title;
        this.brief = brief;
        this.time = time;
    }

    public String getTitle() { return title; }
    public String getBrief() { return brief; }
    public String getTime() { return time; }
    public String getReplyId() { return id; }
}
