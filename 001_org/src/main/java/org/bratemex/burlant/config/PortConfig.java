/*
 * Packs fourteen settings (four flags, six ints, a double, two strings and a nested
 * PermissionsConfig) into an immutable value set once in the constructor. Each getter returns its
 * field unchanged. equals, hashCode and toString each cover all fourteen fields in declaration
 * order, so instances built from equal arguments are equal and hash alike.
 */
package org.bratemex.burlant.config;

public final class PortConfig {
   private final boolean enabled;
   private final int maxPerTown;
   private final boolean requireWater;
   private final int seaLevel;
   private final boolean mustBeInBoatForWarp;
   /**
    * The only floating-point field. It is stored as given, and equals and hashCode compare it by
    * bit-level double rules rather than ==.
    */
   private final double notInBoatPriceMultiplier;
   private final int structureHeight;
   private final int structureStartY;
   private final int protectionRadius;
   private final String mainBlock;
   private final String beaconBlock;
   private final int warpTimerSeconds;
   private final boolean pricingEnabled;
   /**
    * Referenced, not copied. PortConfig equality and hashing therefore depend on PermissionsConfig
    * supplying a consistent equals and hashCode of its own.
    */
   private final PermissionsConfig permissions;

   public PortConfig(boolean enabled, int maxPerTown, boolean requireWater, int seaLevel, boolean mustBeInBoatForWarp, double notInBoatPriceMultiplier, int structureHeight, int structureStartY, int protectionRadius, String mainBlock, String beaconBlock, int warpTimerSeconds, boolean pricingEnabled, PermissionsConfig permissions) {
      // Rejects a null mainBlock, beaconBlock or permissions before any field is set. The eleven
      // primitive parameters need no check and are accepted with any value, including zero or
      // negative.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainBlock, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(beaconBlock, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "");
      this.enabled = enabled;
      this.maxPerTown = maxPerTown;
      this.requireWater = requireWater;
      this.seaLevel = seaLevel;
      this.mustBeInBoatForWarp = mustBeInBoatForWarp;
      this.notInBoatPriceMultiplier = notInBoatPriceMultiplier;
      this.structureHeight = structureHeight;
      this.structureStartY = structureStartY;
      this.protectionRadius = protectionRadius;
      this.mainBlock = mainBlock;
      this.beaconBlock = beaconBlock;
      this.warpTimerSeconds = warpTimerSeconds;
      this.pricingEnabled = pricingEnabled;
      this.permissions = permissions;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final int getMaxPerTown() {
      return this.maxPerTown;
   }

   public final boolean getRequireWater() {
      return this.requireWater;
   }

   public final int getSeaLevel() {
      return this.seaLevel;
   }

   public final boolean getMustBeInBoatForWarp() {
      return this.mustBeInBoatForWarp;
   }

   public final double getNotInBoatPriceMultiplier() {
      return this.notInBoatPriceMultiplier;
   }

   public final int getStructureHeight() {
      return this.structureHeight;
   }

   public final int getStructureStartY() {
      return this.structureStartY;
   }

   public final int getProtectionRadius() {
      return this.protectionRadius;
   }

   public final String getMainBlock() {
      return this.mainBlock;
   }

   public final String getBeaconBlock() {
      return this.beaconBlock;
   }

   public final int getWarpTimerSeconds() {
      return this.warpTimerSeconds;
   }

   public final boolean getPricingEnabled() {
      return this.pricingEnabled;
   }

   public final PermissionsConfig getPermissions() {
      return this.permissions;
   }

   @Override
   public final String toString() {
      // String concatenation prints the double in Java's usual form, so 1.5 shows as 1.5 and 2
      // shows as 2.0; permissions prints through its own toString.
      return "PortConfig(enabled=" + this.enabled + ", maxPerTown=" + this.maxPerTown + ", requireWater=" + this.requireWater + ", seaLevel=" + this.seaLevel + ", mustBeInBoatForWarp=" + this.mustBeInBoatForWarp + ", notInBoatPriceMultiplier=" + this.notInBoatPriceMultiplier + ", structureHeight=" + this.structureHeight + ", structureStartY=" + this.structureStartY + ", protectionRadius=" + this.protectionRadius + ", mainBlock=" + this.mainBlock + ", beaconBlock=" + this.beaconBlock + ", warpTimerSeconds=" + this.warpTimerSeconds + ", pricingEnabled=" + this.pricingEnabled + ", permissions=" + this.permissions + ")";
   }

   @Override
   public final int hashCode() {
      // With fourteen fields, the running total is multiplied by 31 thirteen times and wraps past
      // int range; equal inputs still always produce the same result.
      int result = Boolean.hashCode(this.enabled);
      result = result * 31 + Integer.hashCode(this.maxPerTown);
      result = result * 31 + Boolean.hashCode(this.requireWater);
      result = result * 31 + Integer.hashCode(this.seaLevel);
      result = result * 31 + Boolean.hashCode(this.mustBeInBoatForWarp);
      result = result * 31 + Double.hashCode(this.notInBoatPriceMultiplier);
      result = result * 31 + Integer.hashCode(this.structureHeight);
      result = result * 31 + Integer.hashCode(this.structureStartY);
      result = result * 31 + Integer.hashCode(this.protectionRadius);
      result = result * 31 + this.mainBlock.hashCode();
      result = result * 31 + this.beaconBlock.hashCode();
      result = result * 31 + Integer.hashCode(this.warpTimerSeconds);
      result = result * 31 + Boolean.hashCode(this.pricingEnabled);
      result = result * 31 + this.permissions.hashCode();
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      // This identity shortcut skips all fourteen comparisons when an instance is compared with
      // itself.
      if (this == other) {
         return true;
      } else if (!(other instanceof PortConfig)) {
         return false;
      } else {
         PortConfig that = (PortConfig)other;
         if (this.enabled != that.enabled) {
            return false;
         } else if (this.maxPerTown != that.maxPerTown) {
            return false;
         } else if (this.requireWater != that.requireWater) {
            return false;
         } else if (this.seaLevel != that.seaLevel) {
            return false;
         } else if (this.mustBeInBoatForWarp != that.mustBeInBoatForWarp) {
            return false;
         } else if (Double.compare(this.notInBoatPriceMultiplier, that.notInBoatPriceMultiplier) != 0) {
            // Reached when Double.compare reports a difference. It returns 0 for NaN against NaN
            // but not for 0.0 against -0.0, the same split Double.hashCode makes, so equal objects
            // keep equal hashes.
            return false;
         } else if (this.structureHeight != that.structureHeight) {
            return false;
         } else if (this.structureStartY != that.structureStartY) {
            return false;
         } else if (this.protectionRadius != that.protectionRadius) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.mainBlock, that.mainBlock)) {
            // Reached when mainBlock differs by content; the strings are compared by value, not
            // reference, and a case difference alone counts.
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.beaconBlock, that.beaconBlock)) {
            return false;
         } else if (this.warpTimerSeconds != that.warpTimerSeconds) {
            return false;
         } else if (this.pricingEnabled != that.pricingEnabled) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.permissions, that.permissions);
         }
      }
   }
}
