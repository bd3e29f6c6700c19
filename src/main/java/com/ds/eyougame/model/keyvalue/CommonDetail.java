package com.ds.eyougame.model.keyvalue;

import java.util.List;

/**
 * A customer-service reply with its images. Like KeyValue it has no setters, so every field stays
 * null unless filled through reflection.
 */
public class CommonDetail {
    private String title, brief, role, time;
    private List<KeyValue> images;

    public String getTitle() { return title; }
    public String getBrief() { return brief; }
    public String getRole() { return role; }
    public String getTime() { return time; }
    public List<KeyValue> getImages() { return images; }
}
