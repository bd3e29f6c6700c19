// Stand-in for the Facebook SDK 4.x (com.facebook.FacebookActivity), whose login/share screens need facebook.com. This one completes at
// once with a stand-in identity made once on this device (kept in preferences): a login returns a fresh access token and
// the user id, a share returns a post id. Nothing leaves the device.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.UUID;

public class FacebookActivity extends Activity {
    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences store = store(this);
        String userId = store.getString("user_id", null);
        if (userId == null) {
            userId = digits();
            store.edit().putString("user_id", userId).putString("name", "Stand-in User")
                    .putString("email", "fb" + userId + "@standin.invalid").apply();
        }
        Intent result = new Intent();
        if ("share".equals(getIntent().getAction())) {
            result.putExtra("post_id", userId + "_" + digits());
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).apply();
            result.putExtra("access_token", token).putExtra("user_id", userId);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String digits() {
        return String.valueOf(100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L);
    }
}
