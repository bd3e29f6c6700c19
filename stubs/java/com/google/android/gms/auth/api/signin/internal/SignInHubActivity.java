// Stand-in for Google Sign-In (play-services-auth 16.x) (its SignInHubActivity), which needs a Google account on the device. This one completes
// at once with a stand-in identity made once on this device (kept in preferences) and returns it, with an unsigned
// JWT-shaped ID token (iss/aud/sub/email/name/iat/exp) when the options asked for one. Nothing leaves the device.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public class SignInHubActivity extends Activity {
    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin.standin", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences store = store(this);
        String id = store.getString("id", null);
        if (id == null) {
            StringBuilder digits = new StringBuilder("1");
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 20; i++) digits.append(random.nextInt(10));
            id = digits.toString();
            store.edit().putString("id", id).putString("email", "g" + id + "@standin.invalid").putString("name", "Stand-in User").apply();
        }
        String email = getIntent().getBooleanExtra("request_email", false) ? store.getString("email", null) : null;
        String clientId = getIntent().getStringExtra("server_client_id");
        String idToken = null;
        if (clientId != null) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId).put("sub", id)
                        .put("email", email).put("name", store.getString("name", null)).put("iat", now).put("exp", now + 3600);
                idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        store.edit().putBoolean("signed_in", true).putString("id_token", idToken).apply();
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("email", email).putExtra("id_token", idToken));
        finish();
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
