/*
 * Runs the app the way a launcher starts it and reports which screen ends up showing. The test
 * polls once per second, up to "launch.seconds" times (6 by default), and follows each activity
 * the current screen starts. It then prints the visible view tree with ids, text and bounds. If
 * "launch.screenshot" is set, it also renders the decor view to a PNG file; native graphics mode
 * makes the drawing produce real pixels.
 */
package com.ds.eyougame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the stand-in backend and the app the way a launcher would, lets the splash run,
 * follows the screens it opens and prints the one that shows.
 * Run: mvn -q test -Dtest=LaunchApp [-Dlaunch.seconds=6] [-Dlaunch.screenshot=target/launch.png]
 * Its name does not match Surefire's default includes, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Stand-in backend: " + AppRun.backend().baseUrl());
        Activity activity = AppRun.launch();
        // Long.getLong reads the system property, so with the default of 6 the loop advances six
        // seconds in six steps.
        long seconds = Long.getLong("launch.seconds", 6);
        for (long s = 0; s < seconds; s++) {
            System.out.println("Screen: " + activity.getClass().getName());
            AppRun.run(1000);
            // next is null unless the current screen started another one; otherwise the followed
            // screen becomes the one reported.
            Activity next = AppRun.next(activity);
            if (next != null) activity = next;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing: " + activity.getClass().getName());
        dump(root, "");
        String shot = System.getProperty("launch.screenshot");
        if (shot != null && !shot.isEmpty()) {
            // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if
            // either dimension is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A white background keeps areas the views leave transparent from showing up
            // transparent in the PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File out = new File(shot);
            // getParentFile is null for a bare name such as "launch.png", which is then written to
            // the working directory.
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids with no resource entry; the id is then printed in hex.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Left and top are relative to the parent view, not the screen.
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop())
                .append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each nesting level adds two spaces of indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
