/*
 * Builds a GET call: any params are merged into the URL's query string, and then url, tag, params,
 * headers and id go to GetRequest, which builds the RequestCall.
 */
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends RequestBuilder<GetBuilder>
{

    @Override
    public RequestCall build()
    {
        if (params != null)
        {
            url = appendParams(url, params);
        }

        return new GetRequest(url, tag, params, headers, id).build();
    }

    /**
     * 添加额外参数到url链接中
     */
    protected String appendParams(String url, Map<String, String> params)
    {
        // A null url, a null map or an empty map returns the url unchanged.
        if (url == null || params == null || params.isEmpty())
        {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();


        while (iterator.hasNext())
        {
            String key = iterator.next();
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    public GetBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }
}
