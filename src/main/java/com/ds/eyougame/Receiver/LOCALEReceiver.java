/*
 * On any broadcast it receives, stores the device locale code and Android ID as "lang" and "dev"
 * cookies for the portal host in OkGo's cookie store, then ends the process.
 */
package com.ds.eyougame.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.eyougame.utils.AndroidIdUtils;
import com.ds.eyougame.utils.LocaleUtils;
import com.facebook.FacebookSdk;
import com.lzy.okgo.cookie.store.CookieStore;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LOCALEReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cookies are saved first because nothing after System.exit runs in the normal case.
        saveCookies();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void saveCookies() {
        HttpUrl url = HttpUrl.parse("https://app.portal.example/");
        Cookie.Builder cb = new Cookie.Builder();
        String lanKey = LocaleUtils.getLocaleCode(FacebookSdk.getApplicationContext());
        String devKey = AndroidIdUtils.getAndroidId(FacebookSdk.getApplicationContext());
        // The builder is reused: build copies its current fields, so the next call only swaps name
        // and value and keeps the domain; no expiry is set, so both are session cookies.
        Cookie lanCookies = cb.name("lang").value(lanKey).domain(url.host()).build();
        Cookie devCookies = cb.name("dev").value(devKey).domain(url.host()).build();
        CookieStore cookieStore = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore();
        cookieStore.saveCookie(url, lanCookies);
        cookieStore.saveCookie(url, devCookies);
    }
}
