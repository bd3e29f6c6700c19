/*
 * User task value object holding six strings exactly as passed.
 */
package com.ds.eyougame.model.task;

/** A user task: target is the route the task opens, brief its description. */
public class LineTaskItem {
    private String id, status, score, title, target, brief;

    public LineTaskItem(String id, String status, String score, String title, String target, String brief) {
        this.id = id;
        this.status = status;
        this.score = score;
        this.title = title;
        this.target = target;
        this.brief = brief;
    }

    public String getId() { return id; }
    public String getStatus() { return status; }
    /**
     * getPoints returns score, getTaskName returns target and getTaskType returns brief, so these
     * getter names differ from the fields they read.
     */
    public String getPoints() { return score; }
    public String getTitle() { return title; }
    public String getTaskName() { return target; }
    public String getTaskType() { return brief; }
}
