/*
 * Typed getters and setters over the base_config MMKV store, each bound to one fixed key and
 * reached through the INSTANCE singleton. Values persist across restarts, and BaseConfig opens the
 * store in multi-process mode. When a key is missing, getters return a default: zero for counters
 * and timestamps, false or true for flags, and for strings an empty string, "g", the literal text
 * "null" or a fixed version string. Getter and setter pairs that use the same key read and write
 * one stored value, so a write through the setter is what its getter returns next.
 */
package app.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppConfig extends BaseConfig {
    @NotNull
    public static final AppConfig INSTANCE = new AppConfig();

    public final int getInstallDays() {
        return getStore().decodeInt("install_days", 0);
    }

    @Nullable
    public final String getAdConfig() {
        // A missing key yields the empty-string default; adconfig, cloudconfig, requestheader and
        // trackrequestbody all follow this pattern.
        return getStore().decodeString("adconfig", "");
    }

    public final long getAppInstallTime() {
        return getStore().decodeLong("app_install_time", 0L);
    }

    public final int getAppLaunchMode() {
        return getStore().decodeInt("app_launch_mode", 0);
    }

    @NotNull
    public final String getAppTrackPlan() {
        // When the key is unset this returns the four-character text "null", not an empty string,
        // so a caller comparing against "" will not match; getAppTrackChannel does the same.
        String value = getStore().decodeString("app_track_plan");
        return value == null ? "null" : value;
    }

    @NotNull
    public final String getAppTrackChannel() {
        String value = getStore().decodeString("app_track_channel");
        return value == null ? "null" : value;
    }

    @Nullable
    public final String getCloudConfig() {
        return getStore().decodeString("cloudconfig", "");
    }

    @NotNull
    public final String getDeviceId() {
        String value = getStore().decodeString("device_id");
        // The null check turns an unset device id into an empty string, so callers always receive
        // a non-null value.
        return value == null ? "" : value;
    }

    public final long getLastCleanProcessTime() {
        return getStore().decodeLong("last_clean_process_time", 0L);
    }

    @Nullable
    public final String getRequestHeader() {
        return getStore().decodeString("requestheader", "");
    }

    public final long getShowInFuncWindowLastTime() {
        return getStore().decodeLong("show_in_func_window_last_time", 0L);
    }

    public final int getShowInFuncWindowNumTotal() {
        // decodeInt without a default yields 0 for a missing key, so on a fresh store both window
        // counters read as 0.
        return getStore().decodeInt("show_in_func_window_num_total");
    }

    public final int getShowInFuncWindowNumToday() {
        return getStore().decodeInt("show_in_func_window_num_today");
    }

    public final long getUnlockRiskTime() {
        return getStore().decodeLong("unlock_risk_time", 0L);
    }

    public final long getShowWifiRiskTime() {
        return getStore().decodeLong("show_wifi_risk_time", 0L);
    }

    @NotNull
    public final String getUserGroup() {
        String value = getStore().decodeString("user_group", "g");
        // The null check backs up the "g" default, so the method always returns a non-null group.
        return value == null ? "g" : value;
    }

    @Nullable
    public final String getTrackRequestBody() {
        return getStore().decodeString("trackrequestbody", "");
    }

    @NotNull
    public final String getVirusLibVersion() {
        String value = getStore().decodeString("virus_lib_version");
        // Until setVirusLibVersion stores a value, this reports the built-in version string.
        return value == null ? "20210813.4892" : value;
    }

    public final void setPrivacyAccepted(boolean accepted) {
        // Uses the same key as isPrivacyAccepted, which reads false until this is called with
        // true.
        getStore().encode("is_accept_privacy_protocol_and_terms", accepted);
    }

    public final boolean isAppFirstStart() {
        // Defaults to true, so a fresh store counts as a first start until setAppFirstStart(false)
        // is written.
        return getStore().decodeBool("is_app_first_start", true);
    }

    public final boolean isPrivacyAccepted() {
        return getStore().decodeBool("is_accept_privacy_protocol_and_terms", false);
    }

    public final boolean isLocalCloudConfigInit() {
        return getStore().decodeBool("is_init_local_cloud_config", false);
    }

    public final boolean isQdDev() {
        // getBoolean is the SharedPreferences-style accessor MMKV offers; it reads this same
        // store, with false as the default.
        return getStore().getBoolean("is_qd_dev", false);
    }

    public final void setAppFirstStart(boolean first) {
        getStore().encode("is_app_first_start", first);
    }

    public final void setBoostUsedTime(long time) {
        getStore().encode("boost_used_time", time);
    }

    public final void setLocalCloudConfigInit(boolean inited) {
        getStore().encode("is_init_local_cloud_config", inited);
    }

    public final void setRequestHeader(@Nullable String header) {
        getStore().encode("requestheader", header);
    }

    public final void setLastCleanProcessTime(long time) {
        getStore().encode("last_clean_process_time", time);
    }

    public final void setShowInFuncWindowLastTime(long time) {
        getStore().encode("show_in_func_window_last_time", time);
    }

    public final void setShowInFuncWindowNumToday(int count) {
        getStore().encode("show_in_func_window_num_today", count);
    }

    public final void setVirusLibVersion(@NotNull String value) {
        getStore().encode("virus_lib_version", value);
    }

    public final void setShowInFuncWindowNumTotal(int count) {
        getStore().encode("show_in_func_window_num_total", count);
    }

    public final void setUnlockRiskTime(long time) {
        getStore().encode("unlock_risk_time", time);
    }

    public final void setShowWifiRiskTime(long time) {
        getStore().encode("show_wifi_risk_time", time);
    }

    public AppConfig() {
        // Every accessor above reads and writes the store named base_config.
        super("base_config");
    }
}
