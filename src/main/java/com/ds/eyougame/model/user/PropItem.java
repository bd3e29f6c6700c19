/*
 * Exchanged prop record holding nine strings exactly as the constructor receives them, with no
 * parsing or checks.
 */
package com.ds.eyougame.model.user;

/** A prop the user exchanged. */
public class PropItem {
    private String id, role, img, title, score, num, brief, status, time;

    public PropItem(String id, String role, String img, String title, String score, String num, String brief, String status, String time) {
        this.id = id;
        this.role = role;
        this.img = img;
        this.title = title;
        this.score = score;
        this.num = num;
        this.brief = brief;
        this.status = status;
        this.time = time;
    }

    public String getId() { return id; }
    public String getRoleName() { return role; }
    public String getImage() { return img; }
    public String getTitle() { return title; }
    /**
     * Renamed getters: getRoleName returns role, getImage img, getValue score, getQuantity num and
     * getSubtitle brief; value and quantity stay text, so callers parse them before any
     * arithmetic.
     */
    public String getValue() { return score; }
    public String getQuantity() { return num; }
    public String getSubtitle() { return brief; }
    public String getStatus() { return status; }
    public String getTime() { return time; }
}
