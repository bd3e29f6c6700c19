// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each call to java.util.logging under the tag: request/response lines, headers, text bodies. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) { logger = Logger.getLogger(tag); }

    public void setPrintLevel(Level level) { printLevel = level; }

    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        boolean headers = printLevel != Level.BASIC;
        // Unlike OkGo's interceptor, the request body is not logged at BODY level.
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + (headers ? "\n" + request.headers() : ""));
        Response response = chain.proceed(request);
        MediaType type = response.body() == null ? null : response.body().contentType();
        // No elapsed time or status message is logged here, unlike OkGo.
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + (headers ? "\n" + response.headers() : "")
                + (printLevel == Level.BODY && type != null && ("text".equals(type.type()) || type.subtype().contains("json"))
                ? response.peekBody(1 << 20).string() : ""));
        return response;
    }
}
