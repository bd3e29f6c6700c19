/*
 * Downloadable game record: getIcon returns img and getDownloadUrl returns download, while the
 * rest keep their names; the constructor order is id, download, img, brief, title, packageName.
 */
package com.ds.eyougame.model3;

public class DownloadItem {
    private String id, download, img, brief, title, packageName;

    public DownloadItem(String id, String download, String img, String brief, String title, String packageName) {
        this.id = id;
        this.download = download;
        this.img = img;
        this.brief = brief;
        this.title = title;
        this.packageName = packageName;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getBrief() { return brief; }
    public String getIcon() { return img; }
    public String getDownloadUrl() { return download; }
    public String getPackageName() { return packageName; }
}
