/*
 * Stand-in for com.tencent.mmkv.MMKV. The served MMKV loads a native library built for Android
 * devices, which can't load under Robolectric. This replacement keeps each store in the app's
 * SharedPreferences file "mmkv_<id>", with only the members the config classes call.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class MMKV {
    private static final Map<String, MMKV> stores = new HashMap<>();
    private static Context context;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** Called once when the app starts, before any store is read or written. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Returns the one store for this id; the mode changes nothing here. */
    public static synchronized MMKV OooOo0o(String id, int mode) {
        return stores.computeIfAbsent(id, MMKV::new);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public int OooO0o(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public int OooO0o0(String key) {
        return OooO0o(key, 0);
    }

    public String OooO(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public String OooO0oo(String key) {
        return OooO(key, null);
    }

    public long OooO0oO(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public boolean OooO0Oo(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public boolean OooO0OO(String key) {
        return OooO0Oo(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return OooO0Oo(key, defaultValue);
    }

    public boolean OooOOOO(String key, int value) {
        preferences().edit().putInt(key, value).apply();
        return true;
    }

    public boolean OooOOOo(String key, long value) {
        preferences().edit().putLong(key, value).apply();
        return true;
    }

    public boolean OooOOoo(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean OooOOo0(String key, String value) {
        preferences().edit().putString(key, value).apply();
        return true;
    }
}
