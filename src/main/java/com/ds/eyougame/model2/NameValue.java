/*
 * A name string and a value string, read through getters only.
 */
package com.ds.eyougame.model2;

public class NameValue {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
