// Stand-in for the maker's image picker module (com.eyougame.imagepicker, a fork of jeasonlzy ImagePicker), never shipped as source: how the picker draws thumbnails (the app supplies GlideImageLoader).
package com.eyougame.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImageWithoutPlaceholder(Activity activity, String path, ImageView imageView, int width, int height);
}
