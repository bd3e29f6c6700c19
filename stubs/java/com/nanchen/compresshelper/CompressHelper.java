// Stand-in for CompressHelper 1.0.x (com.nanchen.compresshelper), not served: getDefault and compressToFile, with the library's defaults.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales an image down to fit 720x960, turns it upright by its EXIF orientation and writes it as JPEG at quality 80. */
public class CompressHelper {
    private static volatile CompressHelper INSTANCE;
    private final float maxWidth = 720f;
    private final float maxHeight = 960f;
    private final int quality = 80;
    private final File destinationDirectory;

    private CompressHelper(Context context) {
        destinationDirectory = new File(context.getCacheDir(), "CompressHelper");
    }

    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) INSTANCE = new CompressHelper(context.getApplicationContext());
            }
        }
        return INSTANCE;
    }

    /** Returns the compressed copy; the source file is returned unchanged if it cannot be decoded or written. */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth, height = options.outHeight;
        if (width <= 0 || height <= 0) return file;
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        int sample = 1;
        while (width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return file;
        Matrix matrix = new Matrix();
        float s = width * scale / bitmap.getWidth();
        matrix.postScale(s, s);
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) matrix.postRotate(270);
        } catch (IOException ignored) {
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!destinationDirectory.exists()) destinationDirectory.mkdirs();
        File out = new File(destinationDirectory, file.getName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            return file;
        } finally {
            if (stream != null) try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return out;
    }
}
