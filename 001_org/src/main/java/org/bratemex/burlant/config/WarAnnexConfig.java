/*
 * Groups the annexation rules that WarConfig holds: a switch, a blacklist of integers, whether
 * annexing costs power or is limited to wartime, and a penalty switch with its multiplier.
 * Instances behave as values, compared and hashed by all six fields.
 */
package org.bratemex.burlant.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class WarAnnexConfig {
    private final boolean enabled;

    private final List<Integer> blacklist;

    private final boolean costsPower;

    private final boolean onlyDuringWar;

    private final boolean penaltyEnabled;

    private final double penaltyMultiplier;

    /**
     * The blacklist reference is kept as passed. If the caller later alters that list, this
     * object's equals, hashCode and toString follow the change.
     */
    public WarAnnexConfig(boolean enabled, List<Integer> blacklist, boolean costsPower, boolean onlyDuringWar, boolean penaltyEnabled, double penaltyMultiplier) {
        this.enabled = enabled;
        this.blacklist = blacklist;
        this.costsPower = costsPower;
        this.onlyDuringWar = onlyDuringWar;
        this.penaltyEnabled = penaltyEnabled;
        this.penaltyMultiplier = penaltyMultiplier;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final List<Integer> getBlacklist() {
        return this.blacklist;
    }

    public final boolean getCostsPower() {
        return this.costsPower;
    }

    public final boolean getOnlyDuringWar() {
        return this.onlyDuringWar;
    }

    public final boolean getPenaltyEnabled() {
        return this.penaltyEnabled;
    }

    public final double getPenaltyMultiplier() {
        return this.penaltyMultiplier;
    }

    public String toString() {
        return "WarAnnexConfig(enabled=" + this.enabled + ", blacklist=" + this.blacklist + ", costsPower=" + this.costsPower + ", onlyDuringWar=" + this.onlyDuringWar + ", penaltyEnabled=" + this.penaltyEnabled + ", penaltyMultiplier=" + this.penaltyMultiplier + ")";
    }

    public int hashCode() {
        var result = Boolean.hashCode(this.enabled);
        // List.hashCode depends on element order, so [1, 2] and [2, 1] hash and compare
        // differently even though they hold the same numbers.
        result = result * 31 + this.blacklist.hashCode();
        result = result * 31 + Boolean.hashCode(this.costsPower);
        result = result * 31 + Boolean.hashCode(this.onlyDuringWar);
        result = result * 31 + Boolean.hashCode(this.penaltyEnabled);
        result = result * 31 + Double.hashCode(this.penaltyMultiplier);
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WarAnnexConfig)) return false;
        var that = (WarAnnexConfig) other;
        if (this.enabled != that.enabled) return false;
        // Intrinsics.areEqual is null-safe, so two null blacklists match. For non-null lists it
        // calls List.equals, which compares element by element in order.
        if (!Intrinsics.areEqual(this.blacklist, that.blacklist)) return false;
        if (this.costsPower != that.costsPower) return false;
        if (this.onlyDuringWar != that.onlyDuringWar) return false;
        if (this.penaltyEnabled != that.penaltyEnabled) return false;
        // Double.compare treats NaN as equal to itself, matching Double.hashCode.
        if (Double.compare(this.penaltyMultiplier, that.penaltyMultiplier) != 0) return false;
        return true;
    }
}
