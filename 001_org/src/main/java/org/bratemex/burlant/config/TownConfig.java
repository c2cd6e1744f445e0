/*
 * Gathers nineteen settings into one immutable value: eight flags, four ints, one double, two
 * strings and four nested configs (UpkeepConfig, ProtectionConfig, TownPowerConfig,
 * TownPvpConfig). The constructor null-checks the six reference parameters and assigns every field
 * once, and the getters then expose those values unchanged. equals, hashCode and toString traverse
 * all nineteen fields in declaration order and pass the nested configs to their own methods. A
 * difference anywhere in that tree, such as ProtectionConfig's enabled flag, therefore makes two
 * TownConfig instances unequal.
 */
package org.bratemex.burlant.config;

public final class TownConfig {
   /**
    * The four int fields (this one, spawnTeleportSeconds, incomeIntervalMinutes and
    * townCreationCooldownMinutes) are stored with no range check, so zero and negative values pass
    * through to callers as given.
    */
   private final int maxMembers;
   private final boolean officersCanKickOfficers;
   private final boolean requireTerritoryOnCreation;
   private final int spawnTeleportSeconds;
   private final boolean leaderCanChangeColor;
   private final int incomeIntervalMinutes;
   private final boolean requireNeighborForClaim;
   private final boolean canDeclareEnemies;
   /**
    * The two plain strings, upkeepItem and defaultRank, are null-checked but not trimmed or
    * otherwise validated, so whitespace or case differences are kept and make equals return false.
    */
   private final String upkeepItem;
   private final UpkeepConfig upkeep;
   private final boolean setSpawnOnCreation;
   private final ProtectionConfig protection;
   private final TownPowerConfig power;
   private final boolean claimCostsItem;
   private final double claimCostItemMultiplier;
   private final int townCreationCooldownMinutes;
   private final TownPvpConfig pvp;
   private final String defaultRank;
   private final boolean leaderCanSetDefaultRank;

   public TownConfig(int maxMembers, boolean officersCanKickOfficers, boolean requireTerritoryOnCreation, int spawnTeleportSeconds, boolean leaderCanChangeColor, int incomeIntervalMinutes, boolean requireNeighborForClaim, boolean canDeclareEnemies, String upkeepItem, UpkeepConfig upkeep, boolean setSpawnOnCreation, ProtectionConfig protection, TownPowerConfig power, boolean claimCostsItem, double claimCostItemMultiplier, int townCreationCooldownMinutes, TownPvpConfig pvp, String defaultRank, boolean leaderCanSetDefaultRank) {
      // The six checks run in parameter order. The first null among upkeepItem, upkeep,
      // protection, power, pvp and defaultRank throws before any field is assigned; the thirteen
      // primitive parameters need no check.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upkeepItem, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upkeep, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(protection, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(power, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pvp, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defaultRank, "");
      this.maxMembers = maxMembers;
      this.officersCanKickOfficers = officersCanKickOfficers;
      this.requireTerritoryOnCreation = requireTerritoryOnCreation;
      this.spawnTeleportSeconds = spawnTeleportSeconds;
      this.leaderCanChangeColor = leaderCanChangeColor;
      this.incomeIntervalMinutes = incomeIntervalMinutes;
      this.requireNeighborForClaim = requireNeighborForClaim;
      this.canDeclareEnemies = canDeclareEnemies;
      this.upkeepItem = upkeepItem;
      this.upkeep = upkeep;
      this.setSpawnOnCreation = setSpawnOnCreation;
      // Nested configs are stored by reference. ProtectionConfig and TownPowerConfig declare their
      // own fields final, so their top-level values cannot change after construction.
      this.protection = protection;
      this.power = power;
      this.claimCostsItem = claimCostsItem;
      this.claimCostItemMultiplier = claimCostItemMultiplier;
      this.townCreationCooldownMinutes = townCreationCooldownMinutes;
      this.pvp = pvp;
      this.defaultRank = defaultRank;
      this.leaderCanSetDefaultRank = leaderCanSetDefaultRank;
   }

   public final int getMaxMembers() {
      return this.maxMembers;
   }

   public final boolean getOfficersCanKickOfficers() {
      return this.officersCanKickOfficers;
   }

   public final boolean getRequireTerritoryOnCreation() {
      return this.requireTerritoryOnCreation;
   }

   public final int getSpawnTeleportSeconds() {
      return this.spawnTeleportSeconds;
   }

   public final boolean getLeaderCanChangeColor() {
      return this.leaderCanChangeColor;
   }

   public final int getIncomeIntervalMinutes() {
      return this.incomeIntervalMinutes;
   }

   public final boolean getRequireNeighborForClaim() {
      return this.requireNeighborForClaim;
   }

   public final boolean getCanDeclareEnemies() {
      return this.canDeclareEnemies;
   }

   public final String getUpkeepItem() {
      return this.upkeepItem;
   }

   public final UpkeepConfig getUpkeep() {
      return this.upkeep;
   }

   public final boolean getSetSpawnOnCreation() {
      return this.setSpawnOnCreation;
   }

   public final ProtectionConfig getProtection() {
      return this.protection;
   }

   public final TownPowerConfig getPower() {
      return this.power;
   }

   public final boolean getClaimCostsItem() {
      return this.claimCostsItem;
   }

   public final double getClaimCostItemMultiplier() {
      return this.claimCostItemMultiplier;
   }

   public final int getTownCreationCooldownMinutes() {
      return this.townCreationCooldownMinutes;
   }

   public final TownPvpConfig getPvp() {
      return this.pvp;
   }

   public final String getDefaultRank() {
      return this.defaultRank;
   }

   public final boolean getLeaderCanSetDefaultRank() {
      return this.leaderCanSetDefaultRank;
   }

   @Override
   public final String toString() {
      // The output nests, for example protection=ProtectionConfig(enabled=true, blockGlitch=...)
      // and power=TownPowerConfig(...), so one call prints the whole settings tree on a single
      // long line.
      return "TownConfig(maxMembers=" + this.maxMembers + ", officersCanKickOfficers=" + this.officersCanKickOfficers + ", requireTerritoryOnCreation=" + this.requireTerritoryOnCreation + ", spawnTeleportSeconds=" + this.spawnTeleportSeconds + ", leaderCanChangeColor=" + this.leaderCanChangeColor + ", incomeIntervalMinutes=" + this.incomeIntervalMinutes + ", requireNeighborForClaim=" + this.requireNeighborForClaim + ", canDeclareEnemies=" + this.canDeclareEnemies + ", upkeepItem=" + this.upkeepItem + ", upkeep=" + this.upkeep + ", setSpawnOnCreation=" + this.setSpawnOnCreation + ", protection=" + this.protection + ", power=" + this.power + ", claimCostsItem=" + this.claimCostsItem + ", claimCostItemMultiplier=" + this.claimCostItemMultiplier + ", townCreationCooldownMinutes=" + this.townCreationCooldownMinutes + ", pvp=" + this.pvp + ", defaultRank=" + this.defaultRank + ", leaderCanSetDefaultRank=" + this.leaderCanSetDefaultRank + ")";
   }

   @Override
   public final int hashCode() {
      // Folds nineteen fields with result * 31 + hash and recurses into the four nested configs.
      // Changing a setting deep inside, such as the interval in TownPowerConfig's reminder,
      // changes this value as well.
      int result = Integer.hashCode(this.maxMembers);
      result = result * 31 + Boolean.hashCode(this.officersCanKickOfficers);
      result = result * 31 + Boolean.hashCode(this.requireTerritoryOnCreation);
      result = result * 31 + Integer.hashCode(this.spawnTeleportSeconds);
      result = result * 31 + Boolean.hashCode(this.leaderCanChangeColor);
      result = result * 31 + Integer.hashCode(this.incomeIntervalMinutes);
      result = result * 31 + Boolean.hashCode(this.requireNeighborForClaim);
      result = result * 31 + Boolean.hashCode(this.canDeclareEnemies);
      result = result * 31 + this.upkeepItem.hashCode();
      result = result * 31 + this.upkeep.hashCode();
      result = result * 31 + Boolean.hashCode(this.setSpawnOnCreation);
      result = result * 31 + this.protection.hashCode();
      result = result * 31 + this.power.hashCode();
      result = result * 31 + Boolean.hashCode(this.claimCostsItem);
      // The only double here. Double.hashCode hashes its bit pattern, which lines up with the
      // Double.compare check in equals.
      result = result * 31 + Double.hashCode(this.claimCostItemMultiplier);
      result = result * 31 + Integer.hashCode(this.townCreationCooldownMinutes);
      result = result * 31 + this.pvp.hashCode();
      result = result * 31 + this.defaultRank.hashCode();
      result = result * 31 + Boolean.hashCode(this.leaderCanSetDefaultRank);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TownConfig)) {
         return false;
      } else {
         TownConfig that = (TownConfig)other;
         // Comparisons stop at the first mismatch. Nested configs go through areEqual, which calls
         // their own equals; the constructor forbids null for them, so the null branch of areEqual
         // is never taken.
         if (this.maxMembers != that.maxMembers) {
            return false;
         } else if (this.officersCanKickOfficers != that.officersCanKickOfficers) {
            return false;
         } else if (this.requireTerritoryOnCreation != that.requireTerritoryOnCreation) {
            return false;
         } else if (this.spawnTeleportSeconds != that.spawnTeleportSeconds) {
            return false;
         } else if (this.leaderCanChangeColor != that.leaderCanChangeColor) {
            return false;
         } else if (this.incomeIntervalMinutes != that.incomeIntervalMinutes) {
            return false;
         } else if (this.requireNeighborForClaim != that.requireNeighborForClaim) {
            return false;
         } else if (this.canDeclareEnemies != that.canDeclareEnemies) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.upkeepItem, that.upkeepItem)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.upkeep, that.upkeep)) {
            return false;
         } else if (this.setSpawnOnCreation != that.setSpawnOnCreation) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.protection, that.protection)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.power, that.power)) {
            return false;
         } else if (this.claimCostsItem != that.claimCostsItem) {
            return false;
         } else if (Double.compare(this.claimCostItemMultiplier, that.claimCostItemMultiplier) != 0) {
            // Reached when Double.compare finds a difference. It treats NaN as equal to itself and
            // 0.0 as different from -0.0, the same rule Double.hashCode follows.
            return false;
         } else if (this.townCreationCooldownMinutes != that.townCreationCooldownMinutes) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.pvp, that.pvp)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.defaultRank, that.defaultRank)) {
            // Reached when defaultRank differs. The comparison is case-sensitive and by content,
            // so "Member" and "member" give unequal configs.
            return false;
         } else {
            return this.leaderCanSetDefaultRank == that.leaderCanSetDefaultRank;
         }
      }
   }
}
