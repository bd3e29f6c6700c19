package com.ds.eyougame.utils;

import android.provider.Settings;

/** Robolectric's device has no ANDROID_ID; a phone always has one, and the app sends it as the dev cookie. */
public class TestEyouApplication extends EyouApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        com.facebook.FacebookSdk.sdkInitialize(this); // as the manifest's FacebookInitProvider does on a device (Robolectric starts no providers)
        super.onCreate();
    }
}
