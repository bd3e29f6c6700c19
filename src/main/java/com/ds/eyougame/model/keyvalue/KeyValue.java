/*
 * A pair of strings, key and value, exposed only through getters.
 */
package com.ds.eyougame.model.keyvalue;

public class KeyValue {
	
	private String key;
	
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
