/*
 * Methodless interface; implementing it only tags a type.
 */
package com.ds.eyougame.listener;

public interface  Marker {

}
