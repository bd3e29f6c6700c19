/*
 * Home banner slide: type, target and image address are stored as given, and getImageUrl returns
 * the img argument.
 */
package com.ds.eyougame.model.home;

public class BannerItem {
    private String type, target, img;

    public BannerItem(String type, String target, String img) {
        this.type = type;
        this.target = target;
        this.img = img;
    }

    public String getType() { return type; }
    public String getTarget() { return target; }
    public String getImageUrl() { return img; }
}
