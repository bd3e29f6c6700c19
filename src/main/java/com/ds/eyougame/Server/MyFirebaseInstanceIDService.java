/*
 * When Firebase issues a new instance ID token, fetches it and logs only whether it was available,
 * never the token text.
 */
package com.ds.eyougame.Server;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        logToken(token);
    }

    private void logToken(String token) {
        Log.i("push_debug", token != null ? "Token refreshed" : "Token unavailable");
    }
}
