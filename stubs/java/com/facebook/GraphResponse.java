// Stand-in for the Facebook SDK 4.x (com.facebook.GraphResponse).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public String getRawResponse() {
        return json.toString();
    }

    /** Null when the response is an error. */
    public JSONObject getJSONObject() {
        return json.has("error") ? null : json;
    }
}
