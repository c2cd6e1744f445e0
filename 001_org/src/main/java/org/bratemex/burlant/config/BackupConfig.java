/*
 * Holds three backup settings as an immutable value: an on/off flag, an interval in minutes and a
 * maximum kept count. Equality and hashing cover all three fields, so two instances built from the
 * same values compare equal and can serve as map keys.
 */
package org.bratemex.burlant.config;

public final class BackupConfig {

    private final boolean enabled;
    private final int intervalMinutes;
    private final int keepMax;

    public BackupConfig(boolean enabled, int intervalMinutes, int keepMax) {
        this.enabled = enabled;
        this.intervalMinutes = intervalMinutes;
        this.keepMax = keepMax;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getIntervalMinutes() {
        return intervalMinutes;
    }

    public final int getKeepMax() {
        return keepMax;
    }

    @Override
    public final String toString() {
        return "BackupConfig(enabled=" + enabled + ", intervalMinutes=" + intervalMinutes + ", keepMax=" + keepMax + ")";
    }

    @Override
    public final int hashCode() {
        int enabledHash = Boolean.hashCode(enabled);
        int intervalHash = Integer.hashCode(intervalMinutes);
        // Combines the fields in declaration order with multiplier 31. For enabled=false,
        // intervalMinutes=60 and keepMax=5 this gives (1237*31+60)*31+5 = 1190622.
        int hash = enabledHash * 31 + intervalHash;
        return hash * 31 + Integer.hashCode(keepMax);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackupConfig that)) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (intervalMinutes != that.intervalMinutes) {
            return false;
        }
        if (keepMax != that.keepMax) {
            return false;
        }
        return true;
    }
}
