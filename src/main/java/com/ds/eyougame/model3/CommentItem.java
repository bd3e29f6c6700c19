/*
 * User comment record: getAvatar returns img, getUserName nickname, getContent comment, getRating
 * score and getCreatedAt time, all as unparsed strings.
 */
package com.ds.eyougame.model3;

public class CommentItem {
    private String img, nickname, comment, score, time;

    public CommentItem(String img, String nickname, String comment, String score, String time) {
        this.img = img;
        this.nickname = nickname;
        this.comment = comment;
        this.score = score;
        this.time = time;
    }

    public String getAvatar() { return img; }
    public String getUserName() { return nickname; }
    public String getContent() { return comment; }
    public String getRating() { return score; }
    public String getCreatedAt() { return time; }
}
