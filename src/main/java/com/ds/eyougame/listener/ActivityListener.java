package com.ds.eyougame.listener;

/**
 * Empty marker interface like Marker, and a Marker, so baseActivity.postMarker takes it.
 */
public interface ActivityListener extends Marker {

}
