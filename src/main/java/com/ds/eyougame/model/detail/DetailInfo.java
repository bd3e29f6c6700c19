/*
 * Holds one item's detail fields, all as strings: id, title, url, summary, version, size and
 * package name. It is built either in one call with every field, or empty and then filled through
 * setters.
 */
package com.ds.eyougame.model.detail;

public class DetailInfo {
    private String id,title, url, summary, version, size, packageName;

    /**
     * Arguments are assigned in the order id, title, url, summary, version, size, packageName.
     * Since all are strings, swapping two of them still compiles.
     */
    public DetailInfo(String id, String title, String url, String summary, String version, String size, String packageName) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.summary = summary;
        this.version = version;
        this.size = size;
        this.packageName = packageName;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public DetailInfo() {

    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setId(String id) {
        this.id = id;
    }
}
