// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount = 3;
    private HttpHeaders commonHeaders;
    private HttpParams commonParams;

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    /**
     * The application is ignored here, whereas OkGo keeps it as its context.
     */
    public OkGo init(Application app) { return this; }

    public OkGo setOkHttpClient(OkHttpClient client) { okHttpClient = client; return this; }

    public OkHttpClient getOkHttpClient() { return okHttpClient; }

    /** Only NO_CACHE is used: nothing is cached. */
    public OkGo setCacheMode(CacheMode mode) { return this; }

    /**
     * The time is ignored here, whereas OkGo stores it.
     */
    public OkGo setCacheTime(long time) { return this; }

    /**
     * Negative counts are kept here, whereas OkGo throws IllegalArgumentException for them.
     */
    public OkGo setRetryCount(int count) { retryCount = count; return this; }

    public int getRetryCount() { return retryCount; }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) commonHeaders = new HttpHeaders();
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() { return commonHeaders; }

    public OkGo addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() { return commonParams; }

    public CookieJarImpl getCookieJar() { return (CookieJarImpl) okHttpClient.cookieJar(); }

    /** Cancels the queued and running calls whose request carries this tag. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(okHttpClient.dispatcher().queuedCalls());
        calls.addAll(okHttpClient.dispatcher().runningCalls());
        for (Call call : calls) if (tag != null && tag.equals(call.request().tag())) call.cancel();
    }

    public void cancelAll() { okHttpClient.dispatcher().cancelAll(); }
}
