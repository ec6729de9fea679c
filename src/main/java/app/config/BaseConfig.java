package app.config;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Each subclass owns one named MMKV store, opened once when the instance is built.
 */
public abstract class BaseConfig {
    public final MMKV store;
    @NotNull
    public final String storeName;

    public BaseConfig(String id, int mask, DefaultConstructorMarker marker) {
        // Default-argument bridge: when bit 1 of mask is set, id is ignored and "base_config" is
        // used.
        this((mask & 1) != 0 ? "base_config" : id);
    }

    public BaseConfig(@NotNull String id) {
        this.storeName = id;
        this.store = MMKV.OooOo0o(id, 2);
    }

    public final MMKV getStore() {
        return this.store;
    }
}
