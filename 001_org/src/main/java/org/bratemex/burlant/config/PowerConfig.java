/*
 * Pairs a nested PlayerPowerConfig with one double in an immutable value. equals and hashCode
 * defer to the nested object first and then handle the double with Double.compare and
 * Double.hashCode, so NaN matches NaN.
 */
package org.bratemex.burlant.config;

public final class PowerConfig {
   private final PlayerPowerConfig player;
   private final double townInitial;

   public PowerConfig(PlayerPowerConfig player, double townInitial) {
      // Only player can be null and is checked; townInitial is a primitive double, stored without
      // any range check.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "");
      this.player = player;
      this.townInitial = townInitial;
   }

   public final PlayerPowerConfig getPlayer() {
      return this.player;
   }

   public final double getTownInitial() {
      return this.townInitial;
   }

   @Override
   public final String toString() {
      return "PowerConfig(player=" + this.player + ", townInitial=" + this.townInitial + ")";
   }

   @Override
   public final int hashCode() {
      int result = this.player.hashCode();
      result = result * 31 + Double.hashCode(this.townInitial);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PowerConfig)) {
         return false;
      } else {
         PowerConfig that = (PowerConfig)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.player, that.player)) {
            return false;
         } else {
            return Double.compare(this.townInitial, that.townInitial) == 0;
         }
      }
   }
}
