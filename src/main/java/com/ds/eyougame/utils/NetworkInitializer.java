package com.ds.eyougame.utils;

import android.app.Application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class NetworkInitializer {

    /**
     * 初始化 OkGo 网络请求：日志、超时、cookie、https 证书、公共头和参数
     */
    public static void initOkGo(Application application) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关，打印日志
        com.lzy.a.i.a_2 loggingInterceptor = new com.lzy.a.i.a_2("OkGo");
        loggingInterceptor.a(com.lzy.a.i.a_2.a_3.BODY);    // log打印级别
        loggingInterceptor.a(Level.INFO);               // log输出级别
        builder.addInterceptor(loggingInterceptor);

        //超时时间设置为60秒
        builder.readTimeout(60000 * 1, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000 * 1, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000 * 1, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //自动管理cookie
        builder.cookieJar(new com.lzy.a.e.a_2(new com.lzy.a.e.a.b_2(application)));

        com.lzy.a.h.a_2.a();

        // 使用预置证书 eyougame.crt 校验服务端
        try {
            com.lzy.a.h.a_2.a_3 sslParams = com.lzy.a.h.a_2.a(application.getAssets()
                    .open(
                            "eyougame.crt"));
            builder.sslSocketFactory(sslParams.a, sslParams.b);
        } catch (IOException e) {
            e.printStackTrace();
        }

        builder.hostnameVerifier(new TrustAllHostnameVerifier());

        // 全局的请求头信息
        com.lzy.a.j.a_2 headers = new com.lzy.a.j.a_2();
        headers.a("commonHeaderKey1", "commonHeaderValue1");
        headers.a("commonHeaderKey2", "commonHeaderValue2");

        // 全局的请求参数
        com.lzy.a.j.b_2 params = new com.lzy.a.j.b_2();
        params.a("commonParamsKey1", "commonParamsValue1");
        params.a("commonParamsKey2", "这里支持中文参数");

        com.lzy.a.a_2.a().a(application)//初始化
                .a(builder.build())//设置OkHttpClient
                .a(com.lzy.a.b.b_2.NO_CACHE)//全局统一缓存模式，不使用缓存
                .a(-1L)//全局统一缓存时间，永不过期
                .a(3)//全局统一超时重连次数
                .a(headers)//全局公共头
                .a(params);//全局公共参数

    }




    /**
     * 不校验主机名，所有主机名都通过
     */
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }




}
