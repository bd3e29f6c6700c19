/*
 * Grouped gift bag in which status alone can change after construction.
 */
package com.ds.eyougame.model3;

/** A gift bag inside a titled group; status is empty until received. */
public class BagItem {
    private String sectionTitle, id, status, title, endTime, num, brief;

    public BagItem(String sectionTitle, String id, String status, String title, String endTime, String num, String brief) {
        this.sectionTitle = sectionTitle;
        this.id = id;
        this.status = status;
        this.title = title;
        this.endTime = endTime;
        this.num = num;
        this.brief = brief;
    }

    /**
     * getGroupTitle and getGameTitle both return sectionTitle, and getDeadTime returns endTime.
     */
    public String getGroupTitle() { return sectionTitle; }
    public String getGameTitle() { return sectionTitle; }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDeadTime() { return endTime; }
    public String getRemaining() { return num; }
    public String getBrief() { return brief; }
    public String getReceivedCode() { return status; }

    /**
     * Both setters overwrite status, so getReceivedCode then returns the string last set instead
     * of the value given at construction.
     */
    public void setStatus(String status) { this.status = status; }

    public void setState(String status) { this.status = status; }
}
