/*
 * Keeps two flags and an int as an immutable value, with equals, hashCode and toString over all
 * three fields.
 */
package org.bratemex.burlant.config;

public final class TaxConfig {
   private final boolean enabled;
   private final boolean incomeTaxEnabled;
   private final int intervalMinutes;

   /**
    * All three parameters are primitives, so no null checks are needed, and the int is kept
    * without any range check.
    */
   public TaxConfig(boolean enabled, boolean incomeTaxEnabled, int intervalMinutes) {
      this.enabled = enabled;
      this.incomeTaxEnabled = incomeTaxEnabled;
      this.intervalMinutes = intervalMinutes;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final boolean getIncomeTaxEnabled() {
      return this.incomeTaxEnabled;
   }

   public final int getIntervalMinutes() {
      return this.intervalMinutes;
   }

   @Override
   public final String toString() {
      return "TaxConfig(enabled=" + this.enabled + ", incomeTaxEnabled=" + this.incomeTaxEnabled + ", intervalMinutes=" + this.intervalMinutes + ")";
   }

   @Override
   public final int hashCode() {
      // Example: enabled true, incomeTaxEnabled false and intervalMinutes 60 give 1231, then 1231
      // * 31 + 1237 = 39398, then 39398 * 31 + 60 = 1221398.
      int result = Boolean.hashCode(this.enabled);
      result = result * 31 + Boolean.hashCode(this.incomeTaxEnabled);
      result = result * 31 + Integer.hashCode(this.intervalMinutes);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TaxConfig)) {
         return false;
      } else {
         TaxConfig that = (TaxConfig)other;
         // Fields are compared in declaration order, and the first difference returns false; no
         // check depends on another.
         if (this.enabled != that.enabled) {
            return false;
         } else if (this.incomeTaxEnabled != that.incomeTaxEnabled) {
            return false;
         } else {
            return this.intervalMinutes == that.intervalMinutes;
         }
      }
   }
}
