// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.HttpUrl;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) { super(url); }

    @Override
    protected void build(okhttp3.Request.Builder builder, HttpUrl url) {
        builder.url(url).post(body());
    }
}
