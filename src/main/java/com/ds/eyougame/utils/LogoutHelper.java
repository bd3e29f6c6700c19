/*
 * Ends the local session. It stores five cookies for the backend host in OkGo's cookie store, all
 * with empty values and expiry time 0. It then asks Google to sign out and clears everything kept
 * through PrefsHelper.
 */
package com.ds.eyougame.utils;

import android.app.Activity;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LogoutHelper {

    // 退出登录，清除相关数据
    public static void clearSession(final Activity activity){

        HttpUrl u = HttpUrl
                .parse("https://app.portal.example/");
        // One Builder is reused; each chain sets name, value, expiry and domain again, so the five
        // cookies differ only by name.
        Cookie.Builder cb = new Cookie.Builder();
        Cookie co_user = cb.name("user")
                .value("")
                .expiresAt(0L)
                .domain(u.host())
                .build();
        Cookie co_login = cb.name("login")
                .value("")
                .expiresAt(0L)
                .domain(u.host())
                .build();
        Cookie co_score = cb.name("score")
                .value("")
                .expiresAt(0L)
                .domain(u.host())
                .build();

        Cookie co_u = cb.name("_u")
                .value("")
                .expiresAt(0L)
                .domain(u.host())
                .build();
        Cookie co_s = cb.name("_s")
                .value("")
                .expiresAt(0L)
                .domain(u.host())
                .build();

        // The store is the one that NetworkInitializer gives the OkGo client, so saves go through
        // its redirect-aware saveCookie under the same host as the login requests.
        com.lzy.okgo.cookie.store.CookieStore store = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore();
        store.saveCookie(u, co_user);
        store.saveCookie(u, co_login);
        store.saveCookie(u, co_score);
        store.saveCookie(u, co_u);
        store.saveCookie(u, co_s);

        // 退出 Google 登录
        LoginHelper.signOutGoogle(activity);
        // 清理本地数据
        PrefsHelper.clear();
    }


}
