package com.ds.eyougame.model3;

/** GameInfo read in the rank list's key order. */
public class GameDetailItem extends GameInfo {

    public GameDetailItem(String id, String size, String type, String like, String fans, String download, String img, String brief, String title, String packageName) {
        super(id, img, title, brief, type, like, fans, download, size, packageName);
    }

    public String getGameId() { return getId(); }
}
