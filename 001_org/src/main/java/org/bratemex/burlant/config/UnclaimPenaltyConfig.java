/*
 * Carries seven immutable unclaim-penalty settings and compares and hashes instances by all seven
 * values: a switch, a multiplier, a heal interval and heal amount, and online and AFK checks with
 * a timeout. Every field is a primitive, so unlike the string-bearing configs beside it, none of
 * equals, hashCode or toString can meet a null.
 */
package org.bratemex.burlant.config;

public final class UnclaimPenaltyConfig {
    private final boolean enabled;

    private final double multiplier;

    private final int healIntervalMinutes;

    private final double healAmountPerInterval;

    private final boolean requirePlayerOnline;

    private final boolean checkForAfk;

    private final int afkTimeoutSeconds;

    /**
     * Values are stored exactly as passed, with no range checks. The units come only from the
     * parameter names: minutes for the heal interval and seconds for the AFK timeout.
     */
    public UnclaimPenaltyConfig(boolean enabled, double multiplier, int healIntervalMinutes, double healAmountPerInterval, boolean requirePlayerOnline, boolean checkForAfk, int afkTimeoutSeconds) {
        this.enabled = enabled;
        this.multiplier = multiplier;
        this.healIntervalMinutes = healIntervalMinutes;
        this.healAmountPerInterval = healAmountPerInterval;
        this.requirePlayerOnline = requirePlayerOnline;
        this.checkForAfk = checkForAfk;
        this.afkTimeoutSeconds = afkTimeoutSeconds;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final double getMultiplier() {
        return this.multiplier;
    }

    public final int getHealIntervalMinutes() {
        return this.healIntervalMinutes;
    }

    public final double getHealAmountPerInterval() {
        return this.healAmountPerInterval;
    }

    public final boolean getRequirePlayerOnline() {
        return this.requirePlayerOnline;
    }

    public final boolean getCheckForAfk() {
        return this.checkForAfk;
    }

    public final int getAfkTimeoutSeconds() {
        return this.afkTimeoutSeconds;
    }

    public String toString() {
        return "UnclaimPenaltyConfig(enabled=" + this.enabled + ", multiplier=" + this.multiplier + ", healIntervalMinutes=" + this.healIntervalMinutes + ", healAmountPerInterval=" + this.healAmountPerInterval + ", requirePlayerOnline=" + this.requirePlayerOnline + ", checkForAfk=" + this.checkForAfk + ", afkTimeoutSeconds=" + this.afkTimeoutSeconds + ")";
    }

    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. With enabled true and
        // multiplier 1.0, the first two steps give 1231*31 + 1072693248 = 1072731409. Later steps
        // multiply by 31 in int arithmetic and wrap silently on overflow.
        var result = Boolean.hashCode(this.enabled);
        result = result * 31 + Double.hashCode(this.multiplier);
        result = result * 31 + Integer.hashCode(this.healIntervalMinutes);
        result = result * 31 + Double.hashCode(this.healAmountPerInterval);
        result = result * 31 + Boolean.hashCode(this.requirePlayerOnline);
        result = result * 31 + Boolean.hashCode(this.checkForAfk);
        result = result * 31 + Integer.hashCode(this.afkTimeoutSeconds);
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UnclaimPenaltyConfig)) return false;
        var that = (UnclaimPenaltyConfig) other;
        if (this.enabled != that.enabled) return false;
        // Double.compare matches Double.hashCode, unlike ==: it treats two NaN multipliers as
        // equal and 0.0 and -0.0 as different. The same holds for healAmountPerInterval below.
        if (Double.compare(this.multiplier, that.multiplier) != 0) return false;
        if (this.healIntervalMinutes != that.healIntervalMinutes) return false;
        if (Double.compare(this.healAmountPerInterval, that.healAmountPerInterval) != 0) return false;
        if (this.requirePlayerOnline != that.requirePlayerOnline) return false;
        if (this.checkForAfk != that.checkForAfk) return false;
        if (this.afkTimeoutSeconds != that.afkTimeoutSeconds) return false;
        return true;
    }
}
