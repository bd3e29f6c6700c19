/*
 * Callback contract: implementers run their work in no-argument, no-result execute.
 */
package com.ds.eyougame.listener;

public interface Action {
    void execute();
}
