package com.ds.eyougame.model.keyvalue;

/** An id/name pair (game, server, role or problem type); img stays null when the list has none. */
public class GameRoleItem {
    private String id, name, img;

    public GameRoleItem(String id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public GameRoleItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getTitle() { return name; }
    public String getImageUrl() { return img; }
}
