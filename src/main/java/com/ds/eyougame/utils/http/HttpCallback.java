/*
 * Receives a request's response body or failure, each with its request id.
 */
package com.ds.eyougame.utils.http;

import okhttp3.Call;

public interface HttpCallback {

    void onResponse(String content, int id);

    void onError(Call call, Exception e, int id);
}
