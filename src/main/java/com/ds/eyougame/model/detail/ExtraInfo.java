/*
 * Detail record of strings for an item, set only through its two constructors. It has no setters,
 * so the values are fixed once a constructor returns.
 */
package com.ds.eyougame.model.detail;

public class ExtraInfo {
    private String id, title, url, summary, version, size, packageName, description;

    /**
     * Sets version and leaves summary null.
     */
    public ExtraInfo(String id, String title, String url, String version, String size, String packageName, String description) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.version = version;
        this.size = size;
        this.packageName = packageName;
        this.description = description;
    }

    /**
     * Sets summary instead of version, so getVersion returns null for an object built here.
     */
    public ExtraInfo(String id, String title, String url, String summary, String size, String packageName, String description, String extra) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.summary = summary;
        this.size = size;
        this.packageName = packageName;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }
}
