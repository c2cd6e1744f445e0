/*
 * Gathers war settings into one immutable value: flag timing, caps and placement bounds, and who
 * may help attack. It also covers recapture and tax rules, white- and blacklists, membership and
 * town actions allowed during war, attacker and defender protection flags, explosion rules, and
 * the nested annex, core-capture and warzone configs. Each nested object is held by reference and
 * delegated to. As a result, toString prints them inline, and equals and hashCode go deep through
 * WarAnnexConfig, WarCoreCaptureConfig and WarzoneConfig. Every field is final, and the two lists
 * are kept as passed.
 */
package org.bratemex.burlant.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class WarConfig {
    private final boolean enabled;

    /**
     * Kept as a free string; nothing here limits it to a set of known values.
     */
    private final String type;

    /**
     * Stored unscaled; this class never combines it with WarzoneConfig's flagTimerMultiplier.
     */
    private final int flagDurationSeconds;

    /**
     * Per-player limit on active flags. The per-town limit below is a separate int, and nothing
     * here relates the two.
     */
    private final int maxPlayerActiveFlags;

    private final int maxTownActiveFlags;

    /**
     * Whether allies may help attack and whether the nation may help are two independent booleans;
     * neither implies the other here.
     */
    private final boolean alliesCanHelpAttack;

    private final boolean nationCanHelpAttack;

    /**
     * Recapture and whether recaptured land needs annexing are separate flags; no rule here ties
     * the second to the first.
     */
    private final boolean canRecaptureTerritory;

    private final boolean recapturedTerritoriesRequireAnnexing;

    /**
     * A raw double with no range check; equals compares it with Double.compare.
     */
    private final double warTaxRate;

    /**
     * The switch and the list below are separate fields. Since equals compares both, two configs
     * with the whitelist switched off still differ if their lists differ.
     */
    private final boolean useWarWhitelist;

    private final List<Integer> warWhitelist;

    /**
     * Same pairing as the whitelist: this flag and warBlacklist are stored, compared and hashed
     * independently.
     */
    private final boolean useWarBlacklist;

    /**
     * Distinct from WarAnnexConfig's own blacklist; the two lists are never merged or
     * cross-checked here.
     */
    private final List<Integer> warBlacklist;

    /**
     * These seven during-war booleans, from leaving a town to destroying one, are independent, and
     * each is compared and hashed on its own.
     */
    private final boolean canLeaveTownDuringWar;

    private final boolean canJoinTownDuringWar;

    private final boolean canLeaveAllianceDuringWar;

    private final boolean canLeaveNationDuringWar;

    private final boolean canTransferTownDuringWar;

    private final boolean canCreateTownDuringWar;

    private final boolean canDestroyTownDuringWar;

    /**
     * ProtectionFlags is held by reference, and equality, hashing and printing go to its own
     * equals, hashCode and toString.
     */
    private final ProtectionFlags attackerPermissions;

    private final ProtectionFlags defenderPermissions;

    /**
     * restrictExplosions and onlyAllowExplosionsDuringWar are stored as two flags; how they
     * combine is not decided in this class.
     */
    private final boolean restrictExplosions;

    private final boolean onlyAllowExplosionsDuringWar;

    /**
     * WarAnnexConfig.equals compares field by field, so a rebuilt but identical annex config still
     * leaves two WarConfigs equal.
     */
    private final WarAnnexConfig annex;

    private final WarCoreCaptureConfig coreCapture;

    private final WarzoneConfig warzone;

    private final boolean flagRequiresSky;

    /**
     * flagMinY and flagMaxY are stored separately, with no check that the minimum is at most the
     * maximum.
     */
    private final int flagMinY;

    private final int flagMaxY;

    /**
     * Takes all 31 values positionally in field order. Many neighbouring parameters share a type,
     * so swapping two booleans or the two int flag caps compiles and silently changes behaviour.
     */
    public WarConfig(boolean enabled, String type, int flagDurationSeconds, int maxPlayerActiveFlags, int maxTownActiveFlags, boolean alliesCanHelpAttack, boolean nationCanHelpAttack, boolean canRecaptureTerritory, boolean recapturedTerritoriesRequireAnnexing, double warTaxRate, boolean useWarWhitelist, List<Integer> warWhitelist, boolean useWarBlacklist, List<Integer> warBlacklist, boolean canLeaveTownDuringWar, boolean canJoinTownDuringWar, boolean canLeaveAllianceDuringWar, boolean canLeaveNationDuringWar, boolean canTransferTownDuringWar, boolean canCreateTownDuringWar, boolean canDestroyTownDuringWar, ProtectionFlags attackerPermissions, ProtectionFlags defenderPermissions, boolean restrictExplosions, boolean onlyAllowExplosionsDuringWar, WarAnnexConfig annex, WarCoreCaptureConfig coreCapture, WarzoneConfig warzone, boolean flagRequiresSky, int flagMinY, int flagMaxY) {
        this.enabled = enabled;
        this.type = type;
        this.flagDurationSeconds = flagDurationSeconds;
        this.maxPlayerActiveFlags = maxPlayerActiveFlags;
        this.maxTownActiveFlags = maxTownActiveFlags;
        this.alliesCanHelpAttack = alliesCanHelpAttack;
        this.nationCanHelpAttack = nationCanHelpAttack;
        this.canRecaptureTerritory = canRecaptureTerritory;
        this.recapturedTerritoriesRequireAnnexing = recapturedTerritoriesRequireAnnexing;
        this.warTaxRate = warTaxRate;
        this.useWarWhitelist = useWarWhitelist;
        this.warWhitelist = warWhitelist;
        this.useWarBlacklist = useWarBlacklist;
        this.warBlacklist = warBlacklist;
        this.canLeaveTownDuringWar = canLeaveTownDuringWar;
        this.canJoinTownDuringWar = canJoinTownDuringWar;
        this.canLeaveAllianceDuringWar = canLeaveAllianceDuringWar;
        this.canLeaveNationDuringWar = canLeaveNationDuringWar;
        this.canTransferTownDuringWar = canTransferTownDuringWar;
        this.canCreateTownDuringWar = canCreateTownDuringWar;
        this.canDestroyTownDuringWar = canDestroyTownDuringWar;
        this.attackerPermissions = attackerPermissions;
        this.defenderPermissions = defenderPermissions;
        this.restrictExplosions = restrictExplosions;
        this.onlyAllowExplosionsDuringWar = onlyAllowExplosionsDuringWar;
        this.annex = annex;
        this.coreCapture = coreCapture;
        this.warzone = warzone;
        this.flagRequiresSky = flagRequiresSky;
        this.flagMinY = flagMinY;
        this.flagMaxY = flagMaxY;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String getType() {
        return this.type;
    }

    public final int getFlagDurationSeconds() {
        return this.flagDurationSeconds;
    }

    public final int getMaxPlayerActiveFlags() {
        return this.maxPlayerActiveFlags;
    }

    public final int getMaxTownActiveFlags() {
        return this.maxTownActiveFlags;
    }

    public final boolean getAlliesCanHelpAttack() {
        return this.alliesCanHelpAttack;
    }

    public final boolean getNationCanHelpAttack() {
        return this.nationCanHelpAttack;
    }

    public final boolean getCanRecaptureTerritory() {
        return this.canRecaptureTerritory;
    }

    public final boolean getRecapturedTerritoriesRequireAnnexing() {
        return this.recapturedTerritoriesRequireAnnexing;
    }

    public final double getWarTaxRate() {
        return this.warTaxRate;
    }

    public final boolean getUseWarWhitelist() {
        return this.useWarWhitelist;
    }

    /**
     * Returns the list held by this config, not a copy. If that list is mutable, changing it
     * through the returned reference changes this config's equals and hashCode.
     */
    public final List<Integer> getWarWhitelist() {
        return this.warWhitelist;
    }

    public final boolean getUseWarBlacklist() {
        return this.useWarBlacklist;
    }

    public final List<Integer> getWarBlacklist() {
        return this.warBlacklist;
    }

    public final boolean getCanLeaveTownDuringWar() {
        return this.canLeaveTownDuringWar;
    }

    public final boolean getCanJoinTownDuringWar() {
        return this.canJoinTownDuringWar;
    }

    public final boolean getCanLeaveAllianceDuringWar() {
        return this.canLeaveAllianceDuringWar;
    }

    public final boolean getCanLeaveNationDuringWar() {
        return this.canLeaveNationDuringWar;
    }

    public final boolean getCanTransferTownDuringWar() {
        return this.canTransferTownDuringWar;
    }

    public final boolean getCanCreateTownDuringWar() {
        return this.canCreateTownDuringWar;
    }

    public final boolean getCanDestroyTownDuringWar() {
        return this.canDestroyTownDuringWar;
    }

    public final ProtectionFlags getAttackerPermissions() {
        return this.attackerPermissions;
    }

    public final ProtectionFlags getDefenderPermissions() {
        return this.defenderPermissions;
    }

    public final boolean getRestrictExplosions() {
        return this.restrictExplosions;
    }

    public final boolean getOnlyAllowExplosionsDuringWar() {
        return this.onlyAllowExplosionsDuringWar;
    }

    public final WarAnnexConfig getAnnex() {
        return this.annex;
    }

    public final WarCoreCaptureConfig getCoreCapture() {
        return this.coreCapture;
    }

    public final WarzoneConfig getWarzone() {
        return this.warzone;
    }

    public final boolean getFlagRequiresSky() {
        return this.flagRequiresSky;
    }

    public final int getFlagMinY() {
        return this.flagMinY;
    }

    public final int getFlagMaxY() {
        return this.flagMaxY;
    }

    public String toString() {
        // Builds one line with every field in declaration order. Nested configs appear through
        // their own toString, e.g. annex=WarAnnexConfig(enabled=true, ...).
        return "WarConfig(enabled=" + this.enabled + ", type=" + this.type + ", flagDurationSeconds=" + this.flagDurationSeconds + ", maxPlayerActiveFlags=" + this.maxPlayerActiveFlags + ", maxTownActiveFlags=" + this.maxTownActiveFlags + ", alliesCanHelpAttack=" + this.alliesCanHelpAttack + ", nationCanHelpAttack=" + this.nationCanHelpAttack + ", canRecaptureTerritory=" + this.canRecaptureTerritory + ", recapturedTerritoriesRequireAnnexing=" + this.recapturedTerritoriesRequireAnnexing + ", warTaxRate=" + this.warTaxRate + ", useWarWhitelist=" + this.useWarWhitelist + ", warWhitelist=" + this.warWhitelist + ", useWarBlacklist=" + this.useWarBlacklist + ", warBlacklist=" + this.warBlacklist + ", canLeaveTownDuringWar=" + this.canLeaveTownDuringWar + ", canJoinTownDuringWar=" + this.canJoinTownDuringWar + ", canLeaveAllianceDuringWar=" + this.canLeaveAllianceDuringWar + ", canLeaveNationDuringWar=" + this.canLeaveNationDuringWar + ", canTransferTownDuringWar=" + this.canTransferTownDuringWar + ", canCreateTownDuringWar=" + this.canCreateTownDuringWar + ", canDestroyTownDuringWar=" + this.canDestroyTownDuringWar + ", attackerPermissions=" + this.attackerPermissions + ", defenderPermissions=" + this.defenderPermissions + ", restrictExplosions=" + this.restrictExplosions + ", onlyAllowExplosionsDuringWar=" + this.onlyAllowExplosionsDuringWar + ", annex=" + this.annex + ", coreCapture=" + this.coreCapture + ", warzone=" + this.warzone + ", flagRequiresSky=" + this.flagRequiresSky + ", flagMinY=" + this.flagMinY + ", flagMaxY=" + this.flagMaxY + ")";
    }

    public int hashCode() {
        // Starts from 1231 or 1237 for enabled, then folds every field in declaration order as
        // result*31 + next. These are the same fields compared in equals, so equal configs hash
        // the same.
        var result = Boolean.hashCode(this.enabled);
        // type, both lists, both ProtectionFlags and the three nested configs are dereferenced
        // directly. A null in any of them makes hashCode throw NullPointerException, while equals
        // passes the same fields to Intrinsics.areEqual.
        result = result * 31 + this.type.hashCode();
        // Integer.hashCode returns the int itself, so a flagDurationSeconds of 60 adds exactly 60
        // after the running total is multiplied by 31.
        result = result * 31 + Integer.hashCode(this.flagDurationSeconds);
        result = result * 31 + Integer.hashCode(this.maxPlayerActiveFlags);
        result = result * 31 + Integer.hashCode(this.maxTownActiveFlags);
        result = result * 31 + Boolean.hashCode(this.alliesCanHelpAttack);
        result = result * 31 + Boolean.hashCode(this.nationCanHelpAttack);
        result = result * 31 + Boolean.hashCode(this.canRecaptureTerritory);
        result = result * 31 + Boolean.hashCode(this.recapturedTerritoriesRequireAnnexing);
        result = result * 31 + Double.hashCode(this.warTaxRate);
        result = result * 31 + Boolean.hashCode(this.useWarWhitelist);
        // List.hashCode is order-sensitive, so whitelists [1, 2] and [2, 1] give different hashes.
        result = result * 31 + this.warWhitelist.hashCode();
        result = result * 31 + Boolean.hashCode(this.useWarBlacklist);
        result = result * 31 + this.warBlacklist.hashCode();
        result = result * 31 + Boolean.hashCode(this.canLeaveTownDuringWar);
        result = result * 31 + Boolean.hashCode(this.canJoinTownDuringWar);
        result = result * 31 + Boolean.hashCode(this.canLeaveAllianceDuringWar);
        result = result * 31 + Boolean.hashCode(this.canLeaveNationDuringWar);
        result = result * 31 + Boolean.hashCode(this.canTransferTownDuringWar);
        result = result * 31 + Boolean.hashCode(this.canCreateTownDuringWar);
        result = result * 31 + Boolean.hashCode(this.canDestroyTownDuringWar);
        result = result * 31 + this.attackerPermissions.hashCode();
        result = result * 31 + this.defenderPermissions.hashCode();
        result = result * 31 + Boolean.hashCode(this.restrictExplosions);
        result = result * 31 + Boolean.hashCode(this.onlyAllowExplosionsDuringWar);
        // Calls the nested configs' own hashCode, which for WarAnnexConfig also hashes its
        // blacklist and for WarzoneConfig its multiplier. A change deep inside any of them
        // therefore changes this hash.
        result = result * 31 + this.annex.hashCode();
        result = result * 31 + this.coreCapture.hashCode();
        result = result * 31 + this.warzone.hashCode();
        result = result * 31 + Boolean.hashCode(this.flagRequiresSky);
        result = result * 31 + Integer.hashCode(this.flagMinY);
        // Int arithmetic wraps on overflow here and throughout, which is harmless for a hash.
        result = result * 31 + Integer.hashCode(this.flagMaxY);
        return result;
    }

    public boolean equals(Object other) {
        // Identity short-cut. The class is final, so the instanceof test below cannot admit a
        // subclass, and equality stays symmetric.
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false without touching any field.
        if (!(other instanceof WarConfig)) return false;
        var that = (WarConfig) other;
        if (this.enabled != that.enabled) return false;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // argument, so type strings match by content.
        if (!Intrinsics.areEqual(this.type, that.type)) return false;
        if (this.flagDurationSeconds != that.flagDurationSeconds) return false;
        if (this.maxPlayerActiveFlags != that.maxPlayerActiveFlags) return false;
        if (this.maxTownActiveFlags != that.maxTownActiveFlags) return false;
        if (this.alliesCanHelpAttack != that.alliesCanHelpAttack) return false;
        if (this.nationCanHelpAttack != that.nationCanHelpAttack) return false;
        if (this.canRecaptureTerritory != that.canRecaptureTerritory) return false;
        if (this.recapturedTerritoriesRequireAnnexing != that.recapturedTerritoriesRequireAnnexing) return false;
        // Double.compare agrees with Double.hashCode: NaN equals NaN, and 0.0 differs from -0.0.
        if (Double.compare(this.warTaxRate, that.warTaxRate) != 0) return false;
        if (this.useWarWhitelist != that.useWarWhitelist) return false;
        if (!Intrinsics.areEqual(this.warWhitelist, that.warWhitelist)) return false;
        if (this.useWarBlacklist != that.useWarBlacklist) return false;
        if (!Intrinsics.areEqual(this.warBlacklist, that.warBlacklist)) return false;
        if (this.canLeaveTownDuringWar != that.canLeaveTownDuringWar) return false;
        if (this.canJoinTownDuringWar != that.canJoinTownDuringWar) return false;
        if (this.canLeaveAllianceDuringWar != that.canLeaveAllianceDuringWar) return false;
        if (this.canLeaveNationDuringWar != that.canLeaveNationDuringWar) return false;
        if (this.canTransferTownDuringWar != that.canTransferTownDuringWar) return false;
        if (this.canCreateTownDuringWar != that.canCreateTownDuringWar) return false;
        if (this.canDestroyTownDuringWar != that.canDestroyTownDuringWar) return false;
        // Delegates to ProtectionFlags.equals through the null-safe Intrinsics.areEqual.
        if (!Intrinsics.areEqual(this.attackerPermissions, that.attackerPermissions)) return false;
        if (!Intrinsics.areEqual(this.defenderPermissions, that.defenderPermissions)) return false;
        if (this.restrictExplosions != that.restrictExplosions) return false;
        if (this.onlyAllowExplosionsDuringWar != that.onlyAllowExplosionsDuringWar) return false;
        // Nested configs compare by their own field-by-field equals, making this comparison deep.
        if (!Intrinsics.areEqual(this.annex, that.annex)) return false;
        if (!Intrinsics.areEqual(this.coreCapture, that.coreCapture)) return false;
        if (!Intrinsics.areEqual(this.warzone, that.warzone)) return false;
        if (this.flagRequiresSky != that.flagRequiresSky) return false;
        // Checks run in field order and stop at the first difference; reordering them changes only
        // speed, not the result.
        if (this.flagMinY != that.flagMinY) return false;
        if (this.flagMaxY != that.flagMaxY) return false;
        return true;
    }
}
