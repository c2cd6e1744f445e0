/*
 * Holds eight port access flags as one immutable value. They are set once in the constructor and
 * only read afterwards, and equals and hashCode cover all eight.
 */
package org.bratemex.burlant.config;

/**
 * Immutable port access rules: which towns may use a town's ports by relation (neutral, ally,
 * nation towns, enemy), and whether a town may override each default with its own allow/deny
 * lists.
 */
public final class PermissionsConfig {
   /**
    * The four defaults, one per relation; each pairs with the override flag of the same relation
    * below.
    */
   private final boolean canNeutralUsePort;
   private final boolean canAllyUsePort;
   private final boolean canNationTownsUsePort;
   private final boolean canEnemyUsePort;
   /**
    * Override switches, in the same relation order as the defaults above.
    */
   private final boolean canTownsOverrideNeutral;
   private final boolean canTownsOverrideAlly;
   private final boolean canTownsOverrideNationTowns;
   private final boolean canTownsOverrideEnemy;

   /**
    * Takes the eight flags positionally, in field order. With eight booleans in a row, swapping
    * two arguments still compiles, so callers must keep the order neutral, ally, nation towns,
    * enemy for both groups.
    */
   public PermissionsConfig(boolean canNeutralUsePort, boolean canAllyUsePort, boolean canNationTownsUsePort, boolean canEnemyUsePort, boolean canTownsOverrideNeutral, boolean canTownsOverrideAlly, boolean canTownsOverrideNationTowns, boolean canTownsOverrideEnemy) {
      this.canNeutralUsePort = canNeutralUsePort;
      this.canAllyUsePort = canAllyUsePort;
      this.canNationTownsUsePort = canNationTownsUsePort;
      this.canEnemyUsePort = canEnemyUsePort;
      this.canTownsOverrideNeutral = canTownsOverrideNeutral;
      this.canTownsOverrideAlly = canTownsOverrideAlly;
      this.canTownsOverrideNationTowns = canTownsOverrideNationTowns;
      this.canTownsOverrideEnemy = canTownsOverrideEnemy;
   }

   public final boolean getCanNeutralUsePort() {
      return this.canNeutralUsePort;
   }

   public final boolean getCanAllyUsePort() {
      return this.canAllyUsePort;
   }

   public final boolean getCanNationTownsUsePort() {
      return this.canNationTownsUsePort;
   }

   public final boolean getCanEnemyUsePort() {
      return this.canEnemyUsePort;
   }

   public final boolean getCanTownsOverrideNeutral() {
      return this.canTownsOverrideNeutral;
   }

   public final boolean getCanTownsOverrideAlly() {
      return this.canTownsOverrideAlly;
   }

   public final boolean getCanTownsOverrideNationTowns() {
      return this.canTownsOverrideNationTowns;
   }

   public final boolean getCanTownsOverrideEnemy() {
      return this.canTownsOverrideEnemy;
   }

   @Override
   public final String toString() {
      // Names all eight fields in declaration order, which matches the constructor's argument
      // order.
      return "PermissionsConfig(canNeutralUsePort=" + this.canNeutralUsePort + ", canAllyUsePort=" + this.canAllyUsePort + ", canNationTownsUsePort=" + this.canNationTownsUsePort + ", canEnemyUsePort=" + this.canEnemyUsePort + ", canTownsOverrideNeutral=" + this.canTownsOverrideNeutral + ", canTownsOverrideAlly=" + this.canTownsOverrideAlly + ", canTownsOverrideNationTowns=" + this.canTownsOverrideNationTowns + ", canTownsOverrideEnemy=" + this.canTownsOverrideEnemy + ")";
   }

   @Override
   public final int hashCode() {
      // Chains all eight flags with the factor 31 in field order. With every flag false, each step
      // adds 1237, so the result is 1237 times the sum of the powers of 31 from 0 to 7, computed
      // in int arithmetic where overflow wraps around.
      int result = Boolean.hashCode(this.canNeutralUsePort);
      result = result * 31 + Boolean.hashCode(this.canAllyUsePort);
      result = result * 31 + Boolean.hashCode(this.canNationTownsUsePort);
      result = result * 31 + Boolean.hashCode(this.canEnemyUsePort);
      result = result * 31 + Boolean.hashCode(this.canTownsOverrideNeutral);
      result = result * 31 + Boolean.hashCode(this.canTownsOverrideAlly);
      result = result * 31 + Boolean.hashCode(this.canTownsOverrideNationTowns);
      result = result * 31 + Boolean.hashCode(this.canTownsOverrideEnemy);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PermissionsConfig)) {
         return false;
      } else {
         PermissionsConfig that = (PermissionsConfig)other;
         // Compares each flag pairwise; differing in one override flag alone is enough to make two
         // configs unequal.
         return this.canNeutralUsePort == that.canNeutralUsePort
            && this.canAllyUsePort == that.canAllyUsePort
            && this.canNationTownsUsePort == that.canNationTownsUsePort
            && this.canEnemyUsePort == that.canEnemyUsePort
            && this.canTownsOverrideNeutral == that.canTownsOverrideNeutral
            && this.canTownsOverrideAlly == that.canTownsOverrideAlly
            && this.canTownsOverrideNationTowns == that.canTownsOverrideNationTowns
            && this.canTownsOverrideEnemy == that.canTownsOverrideEnemy;
      }
   }
}
