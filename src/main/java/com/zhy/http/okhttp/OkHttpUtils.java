package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.ds.eyougame.utils.NetworkInitializer;

import okhttp3.OkHttpClient;

/**
 * Entry point of the http helper (OkHttpUtils): builders for requests sent on one shared client,
 * which passes every request through {@link NetworkInitializer#redirect(okhttp3.Interceptor.Chain)}.
 */
public class OkHttpUtils
{
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(NetworkInitializer::redirect)
            .build();

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }
}
