/*
 * Bundles six boolean flags and one list of strings into an immutable value whose fields are set
 * once by the constructor and only read afterwards. Getters return the stored values directly.
 * toString, hashCode and equals each walk all seven fields in declaration order, so two instances
 * built from equal arguments can stand in for each other as map keys or set members.
 */
package org.bratemex.burlant.config;

import java.util.List;

public final class MiningConfig {
   private final boolean enabled;
   private final boolean preventPlayerPlacedExploit;
   private final boolean allowMiningInWilderness;
   private final boolean allowMiningInCaptured;
   private final boolean allowMiningInNationTowns;
   private final boolean allowMiningInAllyTowns;
   /**
    * The list is kept by reference, not copied, so if the caller later mutates it, the getter,
    * hashCode and equals all see the change. A changed hash can strand an instance already stored
    * in a hashed collection.
    */
   private final List<String> sourceBlocks;

   public MiningConfig(boolean enabled, boolean preventPlayerPlacedExploit, boolean allowMiningInWilderness, boolean allowMiningInCaptured, boolean allowMiningInNationTowns, boolean allowMiningInAllyTowns, List<String> sourceBlocks) {
      // Kotlin's checkNotNullParameter throws when the list is null, which lets hashCode call
      // sourceBlocks.hashCode() with no null check of its own; the six booleans are primitives and
      // cannot be null.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sourceBlocks, "");
      this.enabled = enabled;
      this.preventPlayerPlacedExploit = preventPlayerPlacedExploit;
      this.allowMiningInWilderness = allowMiningInWilderness;
      this.allowMiningInCaptured = allowMiningInCaptured;
      this.allowMiningInNationTowns = allowMiningInNationTowns;
      this.allowMiningInAllyTowns = allowMiningInAllyTowns;
      this.sourceBlocks = sourceBlocks;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final boolean getPreventPlayerPlacedExploit() {
      return this.preventPlayerPlacedExploit;
   }

   public final boolean getAllowMiningInWilderness() {
      return this.allowMiningInWilderness;
   }

   public final boolean getAllowMiningInCaptured() {
      return this.allowMiningInCaptured;
   }

   public final boolean getAllowMiningInNationTowns() {
      return this.allowMiningInNationTowns;
   }

   public final boolean getAllowMiningInAllyTowns() {
      return this.allowMiningInAllyTowns;
   }

   public final List<String> getSourceBlocks() {
      return this.sourceBlocks;
   }

   @Override
   public final String toString() {
      return "MiningConfig(enabled=" + this.enabled + ", preventPlayerPlacedExploit=" + this.preventPlayerPlacedExploit + ", allowMiningInWilderness=" + this.allowMiningInWilderness + ", allowMiningInCaptured=" + this.allowMiningInCaptured + ", allowMiningInNationTowns=" + this.allowMiningInNationTowns + ", allowMiningInAllyTowns=" + this.allowMiningInAllyTowns + ", sourceBlocks=" + this.sourceBlocks + ")";
   }

   @Override
   public final int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, and each later field is folded in
      // as result * 31 + hash; int overflow simply wraps.
      int result = Boolean.hashCode(this.enabled);
      result = result * 31 + Boolean.hashCode(this.preventPlayerPlacedExploit);
      result = result * 31 + Boolean.hashCode(this.allowMiningInWilderness);
      result = result * 31 + Boolean.hashCode(this.allowMiningInCaptured);
      result = result * 31 + Boolean.hashCode(this.allowMiningInNationTowns);
      result = result * 31 + Boolean.hashCode(this.allowMiningInAllyTowns);
      // List hashing depends on element order, so the same strings in another order give a
      // different hash and also compare unequal.
      result = result * 31 + this.sourceBlocks.hashCode();
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MiningConfig)) {
         // Null arguments also land here, because instanceof is false for null; the class is
         // final, so no subclass can make equality one-sided.
         return false;
      } else {
         MiningConfig that = (MiningConfig)other;
         if (this.enabled != that.enabled) {
            return false;
         } else if (this.preventPlayerPlacedExploit != that.preventPlayerPlacedExploit) {
            return false;
         } else if (this.allowMiningInWilderness != that.allowMiningInWilderness) {
            return false;
         } else if (this.allowMiningInCaptured != that.allowMiningInCaptured) {
            return false;
         } else if (this.allowMiningInNationTowns != that.allowMiningInNationTowns) {
            return false;
         } else if (this.allowMiningInAllyTowns != that.allowMiningInAllyTowns) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.sourceBlocks, that.sourceBlocks);
         }
      }
   }
}
