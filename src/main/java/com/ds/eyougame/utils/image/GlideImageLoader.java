/*
 * Adapts Glide to the image picker's ImageLoader interface by loading a local file path into an
 * ImageView. The width and height arguments are not used by either method.
 */
package com.ds.eyougame.utils.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ds.eyougame.R;
import com.eyougame.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * Shows ic_default_image while loading and on failure, and lets Glide cache both the source
     * and the resized images on disk.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //显示图片的配置
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions()
                        .error(R.drawable.ic_default_image)
                        .placeholder(R.drawable.ic_default_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * Same file load and disk caching, but with no placeholder or error drawable.
     */
    @Override
    public void displayImageWithoutPlaceholder(Activity activity, String path, ImageView imageView, int width, int height) {
        //显示图片的配置
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
