/*
 * Holds two immutable settings, a forcePvp string and a command cooldown in seconds, and gives
 * them value semantics: toString, equals and hashCode are all built from both fields.
 */
package org.bratemex.burlant.config;

import kotlin.jvm.internal.Intrinsics;

public final class TownPvpConfig {
    private final String forcePvp;

    private final int commandCooldownSeconds;

    /**
     * Stores both values unchecked, so a zero or negative cooldown is kept as is.
     */
    public TownPvpConfig(String forcePvp, int commandCooldownSeconds) {
        this.forcePvp = forcePvp;
        this.commandCooldownSeconds = commandCooldownSeconds;
    }

    public final String getForcePvp() {
        return this.forcePvp;
    }

    public final int getCommandCooldownSeconds() {
        return this.commandCooldownSeconds;
    }

    public String toString() {
        return "TownPvpConfig(forcePvp=" + this.forcePvp + ", commandCooldownSeconds=" + this.commandCooldownSeconds + ")";
    }

    public int hashCode() {
        // forcePvp is dereferenced here, so a null forcePvp makes hashCode throw
        // NullPointerException, while equals passes it to Intrinsics.areEqual.
        var result = this.forcePvp.hashCode();
        // Uses the usual 31 multiplier: a forcePvp hash of 10 and a cooldown of 5 give 10*31 + 5 =
        // 315, since Integer.hashCode returns the int itself.
        result = result * 31 + Integer.hashCode(this.commandCooldownSeconds);
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TownPvpConfig)) return false;
        var that = (TownPvpConfig) other;
        if (!Intrinsics.areEqual(this.forcePvp, that.forcePvp)) return false;
        if (this.commandCooldownSeconds != that.commandCooldownSeconds) return false;
        return true;
    }
}
