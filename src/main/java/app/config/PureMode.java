/*
 * Persists a single pure-mode on/off flag in its own store. setActive first passes the new value
 * to RuntimeSwitch together with the HighApp instance and then records it.
 */
package app.config;

import app.util.RuntimeSwitch;

import com.valnevex.guard.app.HighApp;

import org.jetbrains.annotations.NotNull;

public final class PureMode extends BaseConfig {
    @NotNull
    public static final String ACTIVE_KEY = "active";
    @NotNull
    public static final PureMode INSTANCE = new PureMode();

    public final boolean isSupported() {
        return true;
    }

    public final boolean isActive() {
        // decodeBool without a default reads false until setActive has stored a value.
        return this.getStore().decodeBool(ACTIVE_KEY);
    }

    public final void setActive(boolean active) {
        RuntimeSwitch.Companion.setEnabled(HighApp.Companion.getInstance(), active);
        this.getStore().encode(ACTIVE_KEY, active);
    }

    public PureMode() {
        super("pure_mode");
    }
}
