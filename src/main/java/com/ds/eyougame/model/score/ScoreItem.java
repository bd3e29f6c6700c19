/*
 * One score-history row; getUnit returns the mark argument, and score stays a string, so any
 * arithmetic needs parsing by the caller.
 */
package com.ds.eyougame.model.score;

public class ScoreItem {
    private String title, score, mark, time;

    public ScoreItem(String title, String score, String mark, String time) {
        this.title = title;
        this.score = score;
        this.mark = mark;
        this.time = time;
    }

    public String getTitle() { return title; }
    public String getScore() { return score; }
    public String getUnit() { return mark; }
    public String getTime() { return time; }
}
