// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/** One request: the common headers/params first, then its own; sent with execute(callback). */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private final int retryCount;

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        retryCount = go.getRetryCount();
        if (go.getCommonHeaders() != null) headers.put(go.getCommonHeaders());
        if (go.getCommonParams() != null) params.put(go.getCommonParams());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    /** Sets method, URL and body of the request. */
    protected abstract void build(okhttp3.Request.Builder builder, HttpUrl url);

    /**
     * Sends the request asynchronously. A 2xx answer is converted and goes to onSuccess, anything else
     * (transport error, other status, conversion failure) to onError; both on the main looper. A timed
     * out call is sent again up to the retry count.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) builder.header(h.getKey(), h.getValue());
        try {
            build(builder, HttpUrl.get(url));
        } catch (IllegalArgumentException e) {
            deliver(callback, false, null, e, null);
            return;
        }
        final Call first = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        // As OkGo's cache policy does: the call is enqueued from a post to the main looper, so a
        // cancelTag right after execute() finds nothing yet; a cancelled call reports nothing.
        new Handler(Looper.getMainLooper()).post(() -> first.enqueue(new okhttp3.Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && retries++ < retryCount && !call.isCanceled()) {
                    call.clone().enqueue(this);
                } else if (!call.isCanceled()) {
                    deliver(callback, false, null, e, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code());
                    deliver(callback, true, callback.convertResponse(raw), null, raw);
                } catch (Throwable t) {
                    deliver(callback, false, null, t, raw);
                } finally {
                    raw.close();
                }
            }
        }));
    }

    private void deliver(final Callback<T> callback, final boolean ok, T body, Throwable e, okhttp3.Response raw) {
        final Response<T> response = new Response<>(body, e, raw);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
