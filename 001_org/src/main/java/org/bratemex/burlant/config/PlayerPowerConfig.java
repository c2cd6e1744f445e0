/*
 * Stores a double, an int and a flag as an immutable value, with field-by-field equals and a
 * matching hashCode; all three fields are primitives, so no null checks are needed.
 */
package org.bratemex.burlant.config;

public final class PlayerPowerConfig {
   private final double initial;
   private final int minutesPerPower;
   private final boolean resetPlaytimeOnTownChange;

   public PlayerPowerConfig(double initial, int minutesPerPower, boolean resetPlaytimeOnTownChange) {
      this.initial = initial;
      this.minutesPerPower = minutesPerPower;
      this.resetPlaytimeOnTownChange = resetPlaytimeOnTownChange;
   }

   public final double getInitial() {
      return this.initial;
   }

   public final int getMinutesPerPower() {
      return this.minutesPerPower;
   }

   public final boolean getResetPlaytimeOnTownChange() {
      return this.resetPlaytimeOnTownChange;
   }

   @Override
   public final String toString() {
      return "PlayerPowerConfig(initial=" + this.initial + ", minutesPerPower=" + this.minutesPerPower + ", resetPlaytimeOnTownChange=" + this.resetPlaytimeOnTownChange + ")";
   }

   @Override
   public final int hashCode() {
      // Double.hashCode hashes the bit pattern, which matches Double.compare in equals: 0.0 and
      // -0.0 hash and compare as different, while NaN matches NaN.
      int result = Double.hashCode(this.initial);
      result = result * 31 + Integer.hashCode(this.minutesPerPower);
      result = result * 31 + Boolean.hashCode(this.resetPlaytimeOnTownChange);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PlayerPowerConfig)) {
         return false;
      } else {
         PlayerPowerConfig that = (PlayerPowerConfig)other;
         // Double.compare is used instead of != so that a NaN value still equals itself, which
         // keeps equals reflexive.
         if (Double.compare(this.initial, that.initial) != 0) {
            return false;
         } else if (this.minutesPerPower != that.minutesPerPower) {
            return false;
         } else {
            return this.resetPlaytimeOnTownChange == that.resetPlaytimeOnTownChange;
         }
      }
   }
}
