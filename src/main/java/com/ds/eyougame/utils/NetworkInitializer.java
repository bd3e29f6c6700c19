package com.ds.eyougame.utils;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NetworkInitializer {

    /**
     * 初始化 OkGo 网络请求：日志、超时、cookie、https 证书、公共头和参数
     */
    public static void initOkGo(Application application) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(NetworkInitializer::redirect);
        //log相关，打印日志
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);    // log打印级别
        loggingInterceptor.setColorLevel(Level.INFO);               // log输出级别
        builder.addInterceptor(loggingInterceptor);

        //超时时间设置为60秒
        builder.readTimeout(60000 * 1, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000 * 1, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000 * 1, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //自动管理cookie
        builder.cookieJar(new CookieJarImpl(new RedirectedCookieStore(application)));

        HttpsUtils.getSslSocketFactory();

        // 使用预置证书 eyougame.crt 校验服务端
        try {
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(application.getAssets()
                    .open(
                            "eyougame.crt"));
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        } catch (IOException e) {
            e.printStackTrace();
        }

        builder.hostnameVerifier(new SystemHostnameVerifier());

        // 全局的请求头信息
        HttpHeaders headers = new HttpHeaders();
        headers.put("commonHeaderKey1", "commonHeaderValue1");
        headers.put("commonHeaderKey2", "commonHeaderValue2");

        // 全局的请求参数
        HttpParams params = new HttpParams();
        params.put("commonParamsKey1", "commonParamsValue1");
        params.put("commonParamsKey2", "这里支持中文参数");

        OkGo.getInstance().init(application)//初始化
                .setOkHttpClient(builder.build())//设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)//全局统一缓存模式，不使用缓存
                .setCacheTime(-1L)//全局统一缓存时间，永不过期
                .setRetryCount(3)//全局统一超时重连次数
                .addCommonHeaders(headers)//全局公共头
                .addCommonParams(params);//全局公共参数

    }




    /**
     * The one setting that points the app at another server: the JVM system property
     * "eyougame.server", a base URL such as http://127.0.0.1:8123. When set, the URL keeps its path
     * and query and takes that scheme, host and port (whatever backend host it named); unset, it is
     * returned as it is.
     */
    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("eyougame.server", ""));
        return server == null ? url : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /** Application interceptor sending every request through {@link #redirect(HttpUrl)}. */
    public static Response redirect(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(redirect(chain.request().url())).build());
    }

    /**
     * The cookie store seen through {@link #redirect(HttpUrl)}: the cookies the app writes for the
     * backend host are kept for the host the requests really go to (domain included), beside the
     * cookies that host sets.
     */
    private static class RedirectedCookieStore extends DBCookieStore {
        RedirectedCookieStore(Context context) {
            super(context);
        }

        @Override
        public synchronized void saveCookie(HttpUrl url, Cookie c) {
            HttpUrl to = redirect(url);
            if (!to.host().equals(url.host())) {
                Cookie.Builder b = new Cookie.Builder().name(c.name()).value(c.value()).path(c.path());
                if (c.persistent()) b.expiresAt(c.expiresAt());
                if (c.secure()) b.secure();
                if (c.httpOnly()) b.httpOnly();
                c = (c.hostOnly() ? b.hostOnlyDomain(to.host()) : b.domain(to.host())).build();
            }
            super.saveCookie(to, c);
        }

        @Override
        public synchronized List<Cookie> loadCookie(HttpUrl url) {
            return super.loadCookie(redirect(url));
        }
    }

    /**
     * 使用系统默认的主机名校验
     */
    private static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }




}
