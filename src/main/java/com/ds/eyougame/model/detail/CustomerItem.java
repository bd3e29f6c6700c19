/*
 * Holds one customer-service question: getProblem returns the title argument and getReply the
 * brief argument, so callers read question and reply under those names.
 */
package com.ds.eyougame.model.detail;

public class CustomerItem {
    private String id, title, brief, time;

    public CustomerItem(String id, String title, String brief, String time, String target) {
        this.id = id;
        this.title = title;
        this.brief = brief;
        this.time = time;
    }

    public String getProblem() { return title; }
    public String getReply() { return brief; }
    public String getTime() { return time; }
    public String getId() { return id; }
}
