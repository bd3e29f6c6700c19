/*
 * Common-question entry: getTitle returns the name argument and getTargetUrl the target argument,
 * both as given.
 */
package com.ds.eyougame.model.keyvalue;

public class CommonProblem {
    private String name, target;

    public CommonProblem(String name, String target) {
        this.name = name;
        this.target = target;
    }

    public String getTitle() { return name; }
    public String getTargetUrl() { return target; }

    private int clicks;

    public void recordClick() { clicks++; }
}
