/*
 * Same shape as Action: one execute with no arguments or result.
 */
package com.ds.eyougame.listener;

public interface Task2 {
    void execute();
}
