/*
 * Serializable record of a photo's path, id and size, compared by path alone.
 */
package com.ds.eyougame.utils.image;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private String photoPath;
    private int photoId;

    private int width;
    private int height;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    /**
     * Two items are equal when their paths match, two null paths included; id and size are
     * ignored, and any non-PhotoItem or null argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof PhotoItem) {
            PhotoItem item = (PhotoItem) obj;
            if (item != null) res = TextUtils.equals(item.getPhotoPath(), getPhotoPath());
        }
        return res;
    }
}
