/*
 * Groups the web export settings as an immutable value: an on/off flag, an interval in minutes,
 * and a map from string keys to per-file WebExportFileConfig entries. The map is stored as passed
 * in, so the instance shares it with the caller, and getFiles hands out that same map.
 */
package org.bratemex.burlant.config;

import java.util.Map;

public final class WebExportConfig {

    private final boolean enabled;
    private final int intervalMinutes;
    private final Map<String, WebExportFileConfig> files;

    public WebExportConfig(boolean enabled, int intervalMinutes, Map<String, WebExportFileConfig> files) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(files, "");
        this.enabled = enabled;
        this.intervalMinutes = intervalMinutes;
        this.files = files;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getIntervalMinutes() {
        return intervalMinutes;
    }

    public final Map<String, WebExportFileConfig> getFiles() {
        return files;
    }

    @Override
    public final String toString() {
        return "WebExportConfig(enabled=" + enabled + ", intervalMinutes=" + intervalMinutes + ", files=" + files + ")";
    }

    @Override
    public final int hashCode() {
        int enabledHash = Boolean.hashCode(enabled);
        int intervalHash = Integer.hashCode(intervalMinutes);
        int hash = enabledHash * 31 + intervalHash;
        // Map.hashCode sums the entry hashes, so the result does not depend on iteration order,
        // which matches the equals check below.
        return hash * 31 + files.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebExportConfig that)) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (intervalMinutes != that.intervalMinutes) {
            return false;
        }
        // areEqual delegates to Map.equals, which compares entries regardless of the map
        // implementation or its order.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(files, that.files)) {
            return false;
        }
        return true;
    }
}
