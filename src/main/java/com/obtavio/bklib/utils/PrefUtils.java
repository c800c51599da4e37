/*
 * Reads and writes settings in a private SharedPreferences file named bklib_prefs, and keeps the
 * logged-in user there as JSON text. getUserInfo parses that text with GsonUtils on every call,
 * and getIsLogin is true exactly when getUserInfo returns a user. Every write uses apply, so the
 * new value is visible to reads at once while the write to disk finishes in the background.
 */
package com.obtavio.bklib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtavio.bklib.net.bean.UserInfo;

/**
 * The app's SharedPreferences; the logged-in user is kept as JSON under "userInfo".
 */
public class PrefUtils {
    private static final String USER_INFO = "userInfo";
    private final SharedPreferences prefs;

    private PrefUtils(Context context) {
        // Uses the application context, so a PrefUtils held somewhere does not keep an Activity
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences("bklib_prefs", Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance(Context context) {
        // Each call builds a new wrapper, but every wrapper reads and writes the same bklib_prefs
        // file.
        return new PrefUtils(context);
    }

    /** null when logged out */
    public UserInfo getUserInfo() {
        String json = prefs.getString(USER_INFO, null);
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserInfo.class);
    }

    /**
     * Stores the text exactly as given, with no parsing; a malformed value only surfaces when
     * getUserInfo parses it.
     */
    public void setUserInfo(String json) {
        put(USER_INFO, json);
    }

    public void clearUserInfo() {
        // Removing the key makes getUserInfo return null and getIsLogin false.
        prefs.edit().remove(USER_INFO).apply();
    }

    public boolean getIsLogin() {
        return getUserInfo() != null;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
