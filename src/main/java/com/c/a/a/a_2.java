package com.c.a.a;

import com.c.a.a.builder.GetBuilder;
import com.ds.eyougame.utils.NetworkInitializer;

import okhttp3.OkHttpClient;

/**
 * Entry point of the http helper (OkHttpUtils): builders for requests sent on one shared client,
 * which passes every request through {@link NetworkInitializer#redirect(okhttp3.Interceptor.Chain)}.
 */
public class a_2
{
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(NetworkInitializer::redirect)
            .build();

    public static GetBuilder c()
    {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }
}
