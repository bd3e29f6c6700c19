// Stand-in for the maker's image picker module (com.eyougame.imagepicker, a fork of jeasonlzy ImagePicker), never shipped as source: one picked picture.
package com.eyougame.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
