/*
 * Holds a flag, two doubles and two nested configs (PowerDeficitReminderConfig and
 * UnclaimPenaltyConfig) as an immutable value, and is itself nested inside TownConfig through its
 * power field. equals, hashCode and toString cover all five fields and pass the nested ones to
 * their own methods.
 */
package org.bratemex.burlant.config;

public final class TownPowerConfig {
   private final boolean requirePowerForClaim;
   private final double claimCostMultiplier;
   /**
    * Stored exactly as given; nothing here bounds it, so any double, including negative values or
    * NaN, is accepted.
    */
   private final double incomePenaltyPercentage;
   private final PowerDeficitReminderConfig reminder;
   private final UnclaimPenaltyConfig unclaimPenalty;

   public TownPowerConfig(boolean requirePowerForClaim, double claimCostMultiplier, double incomePenaltyPercentage, PowerDeficitReminderConfig reminder, UnclaimPenaltyConfig unclaimPenalty) {
      // Only reminder and unclaimPenalty are reference types, and a null for either is rejected;
      // the three primitives are stored as given.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reminder, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(unclaimPenalty, "");
      this.requirePowerForClaim = requirePowerForClaim;
      this.claimCostMultiplier = claimCostMultiplier;
      this.incomePenaltyPercentage = incomePenaltyPercentage;
      this.reminder = reminder;
      this.unclaimPenalty = unclaimPenalty;
   }

   public final boolean getRequirePowerForClaim() {
      return this.requirePowerForClaim;
   }

   public final double getClaimCostMultiplier() {
      return this.claimCostMultiplier;
   }

   public final double getIncomePenaltyPercentage() {
      return this.incomePenaltyPercentage;
   }

   public final PowerDeficitReminderConfig getReminder() {
      return this.reminder;
   }

   public final UnclaimPenaltyConfig getUnclaimPenalty() {
      return this.unclaimPenalty;
   }

   @Override
   public final String toString() {
      return "TownPowerConfig(requirePowerForClaim=" + this.requirePowerForClaim + ", claimCostMultiplier=" + this.claimCostMultiplier + ", incomePenaltyPercentage=" + this.incomePenaltyPercentage + ", reminder=" + this.reminder + ", unclaimPenalty=" + this.unclaimPenalty + ")";
   }

   @Override
   public final int hashCode() {
      int result = Boolean.hashCode(this.requirePowerForClaim);
      // Both doubles hash by bit pattern, consistent with the Double.compare checks in equals, so
      // two configs built with NaN still hash alike and compare equal.
      result = result * 31 + Double.hashCode(this.claimCostMultiplier);
      result = result * 31 + Double.hashCode(this.incomePenaltyPercentage);
      // The reminder's hash is 1231 or 1237 times 31 plus its interval, so changing only the
      // reminder interval changes this hash too.
      result = result * 31 + this.reminder.hashCode();
      result = result * 31 + this.unclaimPenalty.hashCode();
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TownPowerConfig)) {
         return false;
      } else {
         TownPowerConfig that = (TownPowerConfig)other;
         if (this.requirePowerForClaim != that.requirePowerForClaim) {
            return false;
         } else if (Double.compare(this.claimCostMultiplier, that.claimCostMultiplier) != 0) {
            return false;
         } else if (Double.compare(this.incomePenaltyPercentage, that.incomePenaltyPercentage) != 0) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.reminder, that.reminder)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.unclaimPenalty, that.unclaimPenalty);
         }
      }
   }
}
