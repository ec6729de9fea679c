/*
 * Base for the config singletons: at construction it opens one MMKV store, named by the given id,
 * in multi-process mode and exposes it to subclasses.
 */
package app.config;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public abstract class BaseConfig {
    public final MMKV store;
    @NotNull
    public final String storeName;

    public BaseConfig(@NotNull String id) {
        this.storeName = id;
        this.store = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    public final MMKV getStore() {
        return this.store;
    }
}
