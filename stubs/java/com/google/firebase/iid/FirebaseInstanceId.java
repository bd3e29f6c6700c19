// Stand-in for Firebase Instance ID 17.x (com.google.firebase.iid), not served (20+ is AndroidX): the token is made on this
// device and kept in preferences; nothing is sent anywhere.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns the kept token; the first call makes one and announces it to the app's FirebaseInstanceIdService. */
    public synchronized String getToken() {
        if (token != null) return token;
        FirebaseApp app = FirebaseApp.getInstance();
        Context context = app == null ? null : app.getApplicationContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        token = prefs == null ? null : prefs.getString("token", null);
        if (token == null) {
            token = random(8) + ":" + random(100);
            if (prefs != null) {
                prefs.edit().putString("token", token).apply();
                context.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
            }
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
