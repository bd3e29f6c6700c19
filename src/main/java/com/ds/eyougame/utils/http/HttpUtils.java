/*
 * Static helpers that send GET requests through OkHttpUtils and pass the string body or the error,
 * with its request id, to the given HttpCallback. A blank url is only logged and returns without
 * ever calling the callback.
 */
package com.ds.eyougame.utils.http;

import android.util.Log;

import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.StringUtils;

import java.util.HashMap;

import okhttp3.Call;

public class HttpUtils {

    /**
     * 网络请求
     *
     * @param url
     * @param params
     */

    public static void requestWithParams(final String url, HashMap<String, String> params, final HttpCallback callback) {

        if (StringUtils.isBlank(url)) {
            LogUtil.logVerbose("url is null");
            return;
        }

        // The params map is added to the GET request by OkHttpUtils, and both outcomes are also
        // logged under the HttpLog tag before being forwarded.
        com.zhy.http.okhttp.OkHttpUtils.get().params(params).url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.d("HttpLog", "response:" + response);
                callback.onResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("HttpLog", "response:" + e);
                callback.onError(call, e, id);
            }
        });

    }


    /**
     * @param url 请求的地址
     */
    public static void request(final String url, final HttpCallback callback) {

        if (StringUtils.isBlank(url)) {
            LogUtil.logVerbose("url is null");
            return;
        }

        // Same as requestWithParams but without parameters and without logging.
        com.zhy.http.okhttp.OkHttpUtils.get().url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);

            }
        });
    }
}
