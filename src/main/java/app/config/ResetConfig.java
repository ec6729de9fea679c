/*
 * Keeps per-key usage and ad-display records in the reset_config store by appending fixed suffixes
 * to caller-supplied keys. It also stores an app alive counter and the current city.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

public final class ResetConfig extends BaseConfig {
    @NotNull
    public static final ResetConfig INSTANCE = new ResetConfig();

    /**
     * Each per-key method appends its own suffix, so for key "home" the store holds "home_time",
     * "home_used", "home_ad_show_time" and "home_ad_show_number" as separate entries, each read as
     * 0 or false until written.
     */
    public final long getKeyAdShowTime(@NotNull String key) {
        return getStore().decodeLong(key + "_ad_show_time", 0L);
    }

    public final int getAppAliveNumber() {
        return getStore().decodeInt("app_alive_number", 0);
    }

    @NotNull
    public final String getCurrentCity() {
        String value = getStore().decodeString("current_city");
        return value == null ? "" : value;
    }

    public final int getAdShowNumber(@NotNull String key) {
        return getStore().decodeInt(key + "_ad_show_number", 0);
    }

    public final boolean isKeyUsed(@NotNull String key) {
        return getStore().decodeBool(key + "_used", false);
    }

    public final long getKeyTime(@NotNull String key) {
        return getStore().decodeLong(key + "_time", 0L);
    }

    public final void setKeyTime(@NotNull String key, long time) {
        getStore().encode(key + "_time", time);
    }

    public final void setKeyUsed(@NotNull String key, boolean used) {
        getStore().encode(key + "_used", used);
    }

    public final void setAppAliveNumber(int number) {
        getStore().encode("app_alive_number", number);
    }

    public ResetConfig() {
        super("reset_config");
    }
}
