/*
 * Holds a warzone switch and a flag timer multiplier as an immutable value whose toString, equals
 * and hashCode cover both fields.
 */
package org.bratemex.burlant.config;

public final class WarzoneConfig {
    private final boolean enabled;

    private final double flagTimerMultiplier;

    /**
     * The multiplier is stored unchecked, so zero, negative or NaN values are kept.
     */
    public WarzoneConfig(boolean enabled, double flagTimerMultiplier) {
        this.enabled = enabled;
        this.flagTimerMultiplier = flagTimerMultiplier;
    }

    public final double getFlagTimerMultiplier() {
        return this.flagTimerMultiplier;
    }

    public String toString() {
        return "WarzoneConfig(enabled=" + this.enabled + ", flagTimerMultiplier=" + this.flagTimerMultiplier + ")";
    }

    public int hashCode() {
        var result = Boolean.hashCode(this.enabled);
        // With enabled false and a multiplier of 2.0, this gives 1237*31 + 1073741824 =
        // 1073780171.
        result = result * 31 + Double.hashCode(this.flagTimerMultiplier);
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WarzoneConfig)) return false;
        var that = (WarzoneConfig) other;
        if (this.enabled != that.enabled) return false;
        // Double.compare makes NaN multipliers equal, in line with Double.hashCode.
        if (Double.compare(this.flagTimerMultiplier, that.flagTimerMultiplier) != 0) return false;
        return true;
    }
}
