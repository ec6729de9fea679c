/*
 * Records the installed version number and name across launches in the app_version store and tells
 * a listener whether this launch is a first install, a plain start or an upgrade. checkVersion
 * compares the passed version with the stored one, updates the records, and then posts the
 * matching notify method to the main looper. The listener therefore runs later, even when called
 * from the main thread, and always sees the store already updated.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

public final class AppVersion extends BaseConfig {
    @NotNull
    public static final AppVersion INSTANCE = new AppVersion();

    public final void checkVersion(int version, @NotNull String versionName, @NotNull VersionListener listener) {
        // is_new_user defaults to true, so the first call on a fresh store takes this branch and
        // clears the flag; the old version and name are reset to 0 and "".
        if (getStore().decodeBool("is_new_user", true)) {
            getStore().encode("is_new_user", false);
            setOldVersion(0);
            setOldVersionName("");
            setCurVersion(version);
            setNewVersionName(versionName);
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyNewUser(listener);
            });
        } else if (version <= getCurVersion()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyStart(listener);
            });
        } else {
            // The old values must be copied before cur is overwritten: with 5/"1.5" stored and a
            // call with 6/"1.6", old becomes 5/"1.5", cur becomes 6/"1.6", and onUpgrade receives
            // 5 and "1.5".
            setOldVersion(getCurVersion());
            setOldVersionName(getNewVersionName());
            setCurVersion(version);
            setNewVersionName(versionName);
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyUpgrade(listener);
            });
        }
    }

    public static final void notifyUpgrade(VersionListener listener) {
        listener.onUpgrade(INSTANCE.getOldVersion(), INSTANCE.getOldVersionName());
    }

    public static final void notifyNewUser(VersionListener listener) {
        listener.onNewUser();
    }

    public static final void notifyStart(VersionListener listener) {
        listener.onStart();
    }

    public final int getCurVersion() {
        return getStore().decodeInt("cur_version");
    }

    @NotNull
    public final String getNewVersionName() {
        String value = getStore().decodeString("new_version_name");
        return value == null ? "" : value;
    }

    public final int getOldVersion() {
        return getStore().decodeInt("old_version");
    }

    @NotNull
    public final String getOldVersionName() {
        String value = getStore().decodeString("old_version_name");
        return value == null ? "" : value;
    }

    public final void setCurVersion(int version) {
        getStore().encode("cur_version", version);
    }

    public final void setNewVersionName(String name) {
        getStore().encode("new_version_name", name);
    }

    public final void setOldVersion(int version) {
        getStore().encode("old_version", version);
    }

    public final void setOldVersionName(String name) {
        getStore().encode("old_version_name", name);
    }

    public interface VersionListener {

        /**
         * Holds empty static bodies that take the listener as a parameter; the interface methods
         * stay abstract, so each implementer still defines all three callbacks.
         */
        final class DefaultImpls {
            public static void onNewUser(@NotNull VersionListener versionListener) {
            }

            public static void onUpgrade(@NotNull VersionListener versionListener) {
            }
        }

        void onNewUser();

        void onStart();

        void onUpgrade(int version, @NotNull String versionName);
    }

    public AppVersion() {
        super("app_version");
    }
}
