/*
 * Carousel slide: getImage and getImageUrl both return the img argument, and type and target come
 * back as given.
 */
package com.ds.eyougame.model3;

public class CarouselItem {
    private String type, img, target;

    public CarouselItem(String type, String img, String src, String target) {
        this.type = type;
        this.img = img;
        this.target = target;
    }

    public String getType() { return type; }
    public String getImage() { return img; }
    public String getImageUrl() { return img; }
    public String getTarget() { return target; }
}
