// Stand-in for Tencent Bugly crashreport 2.6.x (com.tencent.bugly), whose SDK uploads to Bugly's servers: nothing leaves the device; initCrashReport only logs that crash reporting is local.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.BuglyStrategy;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i("CrashReport", "Crash reporting stand-in: reports stay on this device (Android's own crash log).");
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }
}
