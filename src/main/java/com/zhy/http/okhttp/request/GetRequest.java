package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;

/**
 * A GET on url (params are already in its query string) with the given headers and tag.
 */
public class GetRequest {
    private final String url;
    private final Object tag;
    private final Map<String, String> headers;
    private final int id;

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(builder.build(), id);
    }
}
