// Stand-in for the Facebook SDK 4.x (com.facebook.GraphRequest). Answers the two Graph paths this app asks for (me,
// me/ids_for_business) from the stand-in identity of FacebookActivity, for the token it issued; delivered on the main thread.
package com.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Unlike the SDK's executeAsync, which returns a GraphRequestAsyncTask and makes a network
        // call, this one returns nothing and builds its answer from local preferences.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(respond())));
    }

    private JSONObject respond() {
        SharedPreferences store = FacebookActivity.store(FacebookSdk.getApplicationContext());
        try {
            if (accessToken == null || !accessToken.getToken().equals(store.getString("token", null))) {
                return error("Invalid OAuth access token.", 190);
            }
            String id = store.getString("user_id", null);
            // The Graph API also gives the app's name and other fields here, plus a paging object;
            // this stub puts only the app id under app.
            if (graphPath.equals("me/ids_for_business")) {
                JSONObject app = new JSONObject().put("id", FacebookSdk.getApplicationId());
                return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", id).put("app", app)));
            }
            if (graphPath.equals("me")) {
                JSONObject user = new JSONObject().put("id", id).put("name", store.getString("name", null))
                        .put("email", store.getString("email", null));
                JSONObject out = new JSONObject();
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (user.has(field.trim())) out.put(field.trim(), user.get(field.trim()));
                }
                return out;
            }
            return error("Unknown path components: /" + graphPath, 2500);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code));
    }
}
