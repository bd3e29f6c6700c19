/*
 * Reads the whole response body as a String; body().string() consumes and closes the body, so it
 * can be read only once.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * http请求回调的父类，解析出String
 */
public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        String string = response.body().string();
        return string;
    }
}
