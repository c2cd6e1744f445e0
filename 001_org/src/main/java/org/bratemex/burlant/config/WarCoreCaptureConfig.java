/*
 * Pairs a core-capture switch with an action string as an immutable value. WarConfig holds one and
 * compares and hashes it through this class's equals and hashCode.
 */
package org.bratemex.burlant.config;

import kotlin.jvm.internal.Intrinsics;

public final class WarCoreCaptureConfig {
    private final boolean enabled;

    private final String action;

    /**
     * Stores action as given; it is not matched against any set of allowed values here.
     */
    public WarCoreCaptureConfig(boolean enabled, String action) {
        this.enabled = enabled;
        this.action = action;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String getAction() {
        return this.action;
    }

    public String toString() {
        return "WarCoreCaptureConfig(enabled=" + this.enabled + ", action=" + this.action + ")";
    }

    public int hashCode() {
        // The hash is (1231 or 1237)*31 plus the action's hash. For example, enabled false and an
        // action hash of 5 give 38347 + 5 = 38352.
        var result = Boolean.hashCode(this.enabled);
        // action is dereferenced, so a null action makes hashCode throw NullPointerException,
        // while equals hands it to Intrinsics.areEqual.
        result = result * 31 + this.action.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WarCoreCaptureConfig)) return false;
        var that = (WarCoreCaptureConfig) other;
        if (this.enabled != that.enabled) return false;
        if (!Intrinsics.areEqual(this.action, that.action)) return false;
        return true;
    }
}
