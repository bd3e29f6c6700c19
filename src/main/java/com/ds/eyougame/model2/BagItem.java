/*
 * Gift bag entry in which status is the only field that can change after construction.
 */
package com.ds.eyougame.model2;

/** A gift bag; status is empty until received. */
public class BagItem {
    private String id, status, img, title, endTime, num, brief;

    public BagItem(String id, String status, String img, String title, String endTime, String num, String brief, String download) {
        this.id = id;
        this.status = status;
        this.img = img;
        this.title = title;
        this.endTime = endTime;
        this.num = num;
        this.brief = brief;
    }

    public String getId() { return id; }
    public String getIcon() { return img; }
    public String getTitle() { return title; }
    public String getTime() { return endTime; }
    public String getRemaining() { return num; }
    public String getBrief() { return brief; }
    /**
     * Returns status, so it is empty before receiving and afterwards holds whatever string
     * setStatus or setState last stored.
     */
    public String getReceivedCode() { return status; }

    /**
     * setStatus and setState both overwrite status, and either one changes what getReceivedCode
     * returns.
     */
    public void setStatus(String status) { this.status = status; }

    public void setState(String status) { this.status = status; }
}
