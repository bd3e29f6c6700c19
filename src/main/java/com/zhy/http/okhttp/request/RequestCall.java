/*
 * Sends a built okhttp Request on the shared client from OkHttpUtils and routes every outcome
 * through deliver. okhttp calls back on its own worker thread, and deliver posts the result to a
 * main-looper Handler, so the Callback's result methods run on the UI thread. Checking and parsing
 * the response happen on the worker thread, before that post. Each execute makes a new Call from
 * the same Request.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a built request asynchronously. The callback gets onBefore at once, then onResponse (with
 * the parsed body) or onError, then onAfter, on the main thread. A response the callback does not
 * accept (by default a non-2xx status) is an error.
 */
@SuppressWarnings("unchecked")
public class RequestCall {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public void execute(Callback callback) {
        // A null callback is swapped for Callback.DEFAULT, so none of the later calls needs a null
        // check.
        final Callback cb = callback == null ? Callback.DEFAULT : callback;
        // onBefore runs on the caller's thread before the call is queued, not through the handler.
        cb.onBefore(request, id);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A response that validateReponse rejects becomes an IOException with its
                    // status code, for example "HTTP 404", and its body is never parsed.
                    if (!cb.validateReponse(response, id)) {
                        deliver(cb, call, new IOException("HTTP " + response.code()), null);
                    } else {
                        deliver(cb, call, null, cb.parseNetworkResponse(response, id));
                    }
                } catch (Exception e) {
                    // Exceptions from parsing, such as a failed body read, end in onError instead
                    // of reaching okhttp.
                    deliver(cb, call, e, null);
                } finally {
                    // The finally block closes the response on every path, including after
                    // string() has already consumed the body.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback cb, final Call call, final Exception error, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null error always wins. A null parse result, as Callback.DEFAULT returns,
                // still goes to onResponse.
                if (error != null) {
                    cb.onError(call, error, id);
                } else {
                    cb.onResponse(result, id);
                }
                // onAfter runs in the same posted Runnable, after either outcome.
                cb.onAfter(id);
            }
        });
    }
}
