package com.ds.eyougame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeAll {
    @Test
    public void all() throws Exception {
        AppRun.backend();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] acts = pm.getPackageInfo("com.ds.eyougame", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : acts) {
            try {
                Class<? extends Activity> c = Class.forName(a.name).asSubclass(Activity.class);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                i.putExtra("game_id", "1").putExtra("id", "1").putExtra("pool_id", "1").putExtra("target", "http://example.org/").putExtra("type", "user").putExtra("types", "password");
                Activity act = Robolectric.buildActivity(c, i).setup().get();
                AppRun.run(1500);
                System.out.println("SMOKE OK " + a.name);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                System.out.println("SMOKE FAIL " + a.name + " : " + r);
                for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.")) { System.out.println("    at " + e); } }
            }
        }
    }
}
