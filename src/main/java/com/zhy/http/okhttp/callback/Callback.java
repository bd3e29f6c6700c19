/*
 * Base type for request callbacks. The onBefore and onAfter hooks do nothing by default, while
 * parsing, errors and results are left abstract. A response counts as valid by default when the
 * status is 2xx. DEFAULT is a no-op instance whose parse step returns null.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求的回调父类，请求成功或失败都会使用此类的方法
 */
public abstract class Callback<T>
{
    public void onBefore(Request request, int id)
    {
    }

    public void onAfter(int id)
    {
    }

    /**
     * 解析okhttp返回的response为需要的类型的对象，并返回
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;


    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);


    public boolean validateReponse(Response response, int id)
    {
        // isSuccessful is true for codes 200 to 299; override this to accept other codes.
        return response.isSuccessful();
    }

    // 空实现的默认回调
    public static Callback DEFAULT = new Callback()
    {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception
        {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id)
        {

        }

        @Override
        public void onResponse(Object response, int id)
        {

        }
    };

}
