// Stand-in for Google Sign-In (play-services-auth 16.x), not used: reads the account the stand-in SignInHubActivity returned or stored.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = SignInHubActivity.store(context);
        return store.getBoolean("signed_in", false) ? new GoogleSignInAccount(store.getString("id_token", null)) : null;
    }

    /** Fails with status 8 (internal error) without a result, 12501 (cancelled) without an account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(8));
        if (!data.hasExtra("id")) return Tasks.forException(new ApiException(12501));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id_token")));
    }
}
