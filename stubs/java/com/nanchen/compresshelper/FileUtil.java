// Stand-in for CompressHelper 1.0.x (com.nanchen.compresshelper), not served: FileUtil.getTempFile only.
package com.nanchen.compresshelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Copies the content behind uri into a file in the cache directory, keeping its display name. */
    public static File getTempFile(Context context, Uri uri) throws IOException {
        String fileName = getFileName(context, uri);
        File dir = new File(context.getCacheDir(), "CompressHelperTemp");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File tempFile = new File(dir, fileName);
        tempFile.deleteOnExit();
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(tempFile);
        try {
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
        } finally {
            if (in != null) in.close();
            out.close();
        }
        return tempFile;
    }

    static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (cursor.moveToFirst() && index >= 0) result = cursor.getString(index);
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) result = uri.getLastPathSegment();
        if (result == null || result.isEmpty()) result = "temp";
        return new File(result).getName();
    }
}
