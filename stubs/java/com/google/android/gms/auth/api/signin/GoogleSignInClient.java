// Stand-in for Google Sign-In (play-services-auth 16.x), not used: sign-in goes through the stand-in SignInHubActivity (started for result);
// sign-out ends the stored session.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.context = activity.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class).putExtra("request_email", options.requestEmail)
                .putExtra("server_client_id", options.serverClientId);
    }

    public Task<Void> signOut() {
        SignInHubActivity.store(context).edit().remove("signed_in").remove("id_token").apply();
        return Tasks.forResult(null);
    }
}
