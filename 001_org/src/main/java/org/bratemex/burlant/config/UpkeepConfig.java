/*
 * Bundles upkeep settings into an immutable value whose equals, hashCode and toString cover all
 * four fields. The fields are an on/off switch, a cost multiplier, an interval in minutes and a
 * string naming what happens on failure.
 */
package org.bratemex.burlant.config;

import kotlin.jvm.internal.Intrinsics;

public final class UpkeepConfig {
    private final boolean enabled;

    private final double multiplier;

    private final int intervalMinutes;

    private final String onFailure;

    /**
     * Stores each argument unchecked, so an intervalMinutes of zero or below is kept as given.
     */
    public UpkeepConfig(boolean enabled, double multiplier, int intervalMinutes, String onFailure) {
        this.enabled = enabled;
        this.multiplier = multiplier;
        this.intervalMinutes = intervalMinutes;
        this.onFailure = onFailure;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final double getMultiplier() {
        return this.multiplier;
    }

    public final int getIntervalMinutes() {
        return this.intervalMinutes;
    }

    public final String getOnFailure() {
        return this.onFailure;
    }

    public String toString() {
        return "UpkeepConfig(enabled=" + this.enabled + ", multiplier=" + this.multiplier + ", intervalMinutes=" + this.intervalMinutes + ", onFailure=" + this.onFailure + ")";
    }

    public int hashCode() {
        // Starts from 1231 or 1237 for enabled, then folds in multiplier, intervalMinutes and
        // onFailure in field order, each step as result*31 + next.
        var result = Boolean.hashCode(this.enabled);
        result = result * 31 + Double.hashCode(this.multiplier);
        result = result * 31 + Integer.hashCode(this.intervalMinutes);
        // onFailure is dereferenced, so a null onFailure makes hashCode throw
        // NullPointerException, while equals passes it to Intrinsics.areEqual instead.
        result = result * 31 + this.onFailure.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpkeepConfig)) return false;
        var that = (UpkeepConfig) other;
        if (this.enabled != that.enabled) return false;
        // Double.compare keeps equals in line with Double.hashCode for NaN and signed zeros.
        if (Double.compare(this.multiplier, that.multiplier) != 0) return false;
        if (this.intervalMinutes != that.intervalMinutes) return false;
        if (!Intrinsics.areEqual(this.onFailure, that.onFailure)) return false;
        return true;
    }
}
