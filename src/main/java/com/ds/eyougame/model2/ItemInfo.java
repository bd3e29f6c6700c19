/*
 * Item record holding id, name, image, description, price and status as strings.
 */
package com.ds.eyougame.model2;

public class
ItemInfo {
    /**
     * Only image, price and status have setters, so id, name and desc are fixed by the
     * six-argument constructor.
     */
    private String id, name, image, desc,price,status;
    /**
     * Leaves all fields null.
     */
    public ItemInfo() {

    }
    /**
     * Arguments follow the field order id, name, image, desc, price, status.
     */
    public ItemInfo(String id, String name, String image, String desc,String price,String status) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.desc = desc;
        this.price = price;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
