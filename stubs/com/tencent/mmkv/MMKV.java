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
    /** The mode a store shared between processes is opened with. */
    public static final int MULTI_PROCESS_MODE = 2;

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
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        // There is no initialize check here, unlike MMKV, which throws IllegalStateException when
        // initialize was skipped; in this stub a missing context fails only at the first read or
        // write.
        return stores.computeIfAbsent(id, MMKV::new);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public int decodeInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public long decodeLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    /**
     * Always returns true, unlike MMKV, which reports whether the write succeeded.
     */
    public boolean encode(String key, int value) {
        preferences().edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        preferences().edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, String value) {
        preferences().edit().putString(key, value).apply();
        return true;
    }
}
