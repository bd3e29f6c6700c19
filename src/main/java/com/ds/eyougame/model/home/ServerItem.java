/*
 * New-server entry whose ten-argument constructor sets the shared fields and whose
 * thirteen-argument form chains into it and then adds the section header.
 */
package com.ds.eyougame.model.home;

/** A newly opened game server; fans is the game's Facebook page id. */
public class ServerItem {
    private String sectionTitle, id, fans, download, img, title, server, time, packageName;

    /**
     * Passes its fourth to thirteenth arguments straight through in the same order, so both forms
     * stay aligned on every shared field.
     */
    public ServerItem(String sectionType, String label, String sectionTitle, String id, String size, String fans, String type, String download, String img, String title, String server, String time, String packageName) {
        this(id, size, fans, type, download, img, title, server, time, packageName);
        this.sectionTitle = sectionTitle;
    }

    /**
     * Built this way, sectionTitle stays null and getSectionDate returns null.
     */
    public ServerItem(String id, String size, String fans, String type, String download, String img, String title, String server, String time, String packageName) {
        this.id = id;
        this.fans = fans;
        this.download = download;
        this.img = img;
        this.title = title;
        this.server = server;
        this.time = time;
        this.packageName = packageName;
    }

    /**
     * Several getters are aliases: getGameId and getId return id, getName and getTitle return
     * title, and getIconUrl and getImage return img.
     */
    public String getGameId() { return id; }
    public String getId() { return id; }
    public String getName() { return title; }
    public String getTitle() { return title; }
    public String getIconUrl() { return img; }
    public String getImage() { return img; }
    public String getServerName() { return server; }
    public String getTime() { return time; }
    public String getDownloadUrl() { return download; }
    public String getPackageName() { return packageName; }
    public String getFacebookPageId() { return fans; }
    public String getSectionDate() { return sectionTitle; }
}
