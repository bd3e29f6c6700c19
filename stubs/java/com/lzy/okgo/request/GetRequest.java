// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/** GET: the params go into the query. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) { super(url); }

    @Override
    protected void build(okhttp3.Request.Builder builder, HttpUrl url) {
        HttpUrl.Builder query = url.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String v : e.getValue()) query.addQueryParameter(e.getKey(), v);
        builder.url(query.build()).get();
    }
}
