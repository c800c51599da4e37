/*
 * Stores OkHttp cookies in a private SharedPreferences file keyed by domain, path and name, so a
 * newer cookie with the same key replaces the old one. get reparses every stored entry, removes
 * entries that are expired or cannot be parsed, and returns those that match the URL.
 */
package com.obtavio.bklib.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in SharedPreferences under "domain|path|name", each as its Set-Cookie text.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("bklib_cookies", Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, Cookie cookie) {
        String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
        // An already expired cookie acts as a deletion, so the stored copy is removed.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // The origin is rebuilt from the domain part of the key, because Cookie.parse needs a
            // URL to check the domain against.
            HttpUrl origin = HttpUrl.parse("http://" + e.getKey().split("\\|")[0] + "/");
            Cookie c = origin == null ? null : Cookie.parse(origin, String.valueOf(e.getValue()));
            if (c == null || c.expiresAt() < System.currentTimeMillis()) {
                prefs.edit().remove(e.getKey()).apply();
            } else if (c.matches(url)) {
                cookies.add(c);
            }
        }
        return cookies;
    }
}
