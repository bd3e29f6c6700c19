// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept per host (one cookie per name and domain), persisted in the app's SharedPreferences
 * "okgo_cookie" (key: host, value: the cookies in Set-Cookie form). Saving an expired cookie removes it.
 */
public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(e.getKey()).build();
            for (Object s : (Set<?>) e.getValue()) {
                Cookie c = Cookie.parse(url, (String) s);
                if (c != null) host(e.getKey()).put(c.name() + "@" + c.domain(), c);
            }
        }
    }

    private Map<String, Cookie> host(String host) {
        if (!cookies.containsKey(host)) cookies.put(host, new LinkedHashMap<String, Cookie>());
        return cookies.get(host);
    }

    private void persist(String host) {
        Set<String> set = new HashSet<>();
        for (Cookie c : host(host).values()) set.add(c.toString());
        prefs.edit().putStringSet(host, set).apply();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        for (Cookie c : list) saveCookie(url, c);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        String token = cookie.name() + "@" + cookie.domain();
        if (cookie.expiresAt() < System.currentTimeMillis()) host(url.host()).remove(token);
        else host(url.host()).put(token, cookie);
        persist(url.host());
    }

    /** The live cookies stored for the URL's host; expired ones are dropped. */
    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        Map<String, Cookie> stored = host(url.host());
        int before = stored.size();
        for (Iterator<Cookie> it = stored.values().iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() < System.currentTimeMillis()) it.remove();
            else ret.add(c);
        }
        if (stored.size() < before) persist(url.host());
        return ret;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> ret = new ArrayList<>();
        for (Map<String, Cookie> m : cookies.values()) ret.addAll(m.values());
        return ret;
    }
}
