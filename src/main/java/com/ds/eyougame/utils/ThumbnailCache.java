/*
 * Stores an image URI string and one JPEG-compressed, Base64-encoded bitmap in the private
 * "ThumbLock" preferences file, behind a lazily created single instance.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ThumbnailCache {

    /**
     * These initializers read the static activity when the instance is constructed, so getInstance
     * assigns it before calling the constructor; the preferences stay bound to that first
     * activity.
     */
    public SharedPreferences prefs = activity.getSharedPreferences("ThumbLock", activity.MODE_PRIVATE);
    public  SharedPreferences.Editor prefsEditor = prefs.edit();

    public ThumbnailCache(Context memContext) {

    }

    private static ThumbnailCache instance = null;

    private static Activity activity;

    public static ThumbnailCache getInstance(Activity ac) {
        // Each call replaces the stored activity, but only the first call constructs the instance.
        activity=ac;
        if (ThumbnailCache.instance == null) {
            synchronized (ThumbnailCache.class) {
                if (ThumbnailCache.instance == null) {
                    ThumbnailCache.instance = new ThumbnailCache(ac);
                }
            }
        }

        return ThumbnailCache.instance;
    }

    public void saveImagesUri(String uri) {
        prefsEditor.putString("imgs_uri", uri).commit();
    }

    public String getImagesUri(){
        // Returns an empty string when no URI has been saved.
        return prefs.getString("imgs_uri","");
    }



    public void saveBitmap(Bitmap bitmap){
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // JPEG quality is 50 of 100. Base64 flag 0 is the default encoding, and the string
        // replaces any earlier one under "SPLAN".
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);
        byte[] blob = b.toByteArray();

        String encodedString = new String(Base64.encodeToString(blob, 0));
        prefsEditor.putString("SPLAN", encodedString);
        prefsEditor.commit();
    }

    public Drawable loadDrawable(){
        String backgroundImage = prefs.getString("SPLAN","");
        // Reverses saveBitmap's encoding, and createFromStream turns the JPEG bytes back into a
        // Drawable.
        byte[] blob2 = Base64.decode(backgroundImage.getBytes(), 0);
        InputStream is = new ByteArrayInputStream(blob2);
        Drawable draw = Drawable.createFromStream(is,"");
        return draw;
    }

}
