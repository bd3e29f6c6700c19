/*
 * Short game record with five strings stored as passed; getIcon and getImage both return img, and
 * getDownloadUrl returns download.
 */
package com.ds.eyougame.model3;

public class GameInfo2 {
    private String id, download, img, title, packageName;

    public GameInfo2(String id, String download, String img, String title, String packageName) {
        this.id = id;
        this.download = download;
        this.img = img;
        this.title = title;
        this.packageName = packageName;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getIcon() { return img; }
    public String getImage() { return img; }
    public String getDownloadUrl() { return download; }
    public String getPackageName() { return packageName; }
}
