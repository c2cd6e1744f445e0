/*
 * Holds a flag and an int as an immutable value, with equals and hashCode over both.
 */
package org.bratemex.burlant.config;

public final class PowerDeficitReminderConfig {
   private final boolean enabled;
   private final int intervalMinutes;

   /**
    * Both parameters are primitives, so there is nothing to null-check, and any int, including
    * zero or negative, is kept as given.
    */
   public PowerDeficitReminderConfig(boolean enabled, int intervalMinutes) {
      this.enabled = enabled;
      this.intervalMinutes = intervalMinutes;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final int getIntervalMinutes() {
      return this.intervalMinutes;
   }

   @Override
   public final String toString() {
      return "PowerDeficitReminderConfig(enabled=" + this.enabled + ", intervalMinutes=" + this.intervalMinutes + ")";
   }

   @Override
   public final int hashCode() {
      // Worked example: for enabled true and intervalMinutes 30, Boolean.hashCode gives 1231, then
      // 1231 * 31 + 30 = 38191.
      int result = Boolean.hashCode(this.enabled);
      result = result * 31 + Integer.hashCode(this.intervalMinutes);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PowerDeficitReminderConfig)) {
         return false;
      } else {
         PowerDeficitReminderConfig that = (PowerDeficitReminderConfig)other;
         if (this.enabled != that.enabled) {
            return false;
         } else {
            return this.intervalMinutes == that.intervalMinutes;
         }
      }
   }
}
