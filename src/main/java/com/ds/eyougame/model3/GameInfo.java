/*
 * Serializable game record, so it can be carried in an Intent extra or a Bundle. The constructor
 * sets its ten strings once, and getters read them back under plainer names.
 */
package com.ds.eyougame.model3;

import java.io.Serializable;

public class GameInfo implements Serializable {
    private String game_id,game_img,Game_title,game_brief,game_eype,game_like,game_fans,game_download,Gmae_size,m_package;

    /**
     * Takes ten strings in a fixed order: id, image, title, brief, type, likes, fans, download,
     * size, package. All are strings, so a call with the arguments out of order still compiles.
     */
    public GameInfo(String game_id, String game_img, String game_title, String game_brief, String game_eype, String game_like, String game_fans, String game_download, String gmae_size, String m_package) {
        this.game_id = game_id;
        this.game_img = game_img;
        Game_title = game_title;
        this.game_brief = game_brief;
        this.game_eype = game_eype;
        this.game_like = game_like;
        this.game_fans = game_fans;
        this.game_download = game_download;
        Gmae_size = gmae_size;
        this.m_package = m_package;
    }

    /**
     * Returns the m_package constructor argument.
     */
    public String getPackageName() {
        return m_package;
    }

    public String getId() {
        return game_id;
    }
    public String getImage() {
        return game_img;
    }

    public String getTitle() {
        return Game_title;
    }

    public String getBrief() {
        return game_brief;
    }

    public String getType() {
        return game_eype;
    }

    public String getLikes() {
        return game_like;
    }

    public String getFans() {
        return game_fans;
    }

    public String getDownload() {
        return game_download;
    }

    public String getSize() {
        return Gmae_size;
    }
}
