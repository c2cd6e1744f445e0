/*
 * Keeps three fixed flags that NationManager.setRelation reads. ALLY consults affectTownAlliances,
 * ENEMY consults affectTownEnemies, and every other relation consults affectTownNeutrality.
 */
package org.bratemex.burlant.config;

/**
 * Immutable nation relation settings: whether a nation's alliance, enmity or neutrality with
 * another nation is carried over to the relations of their towns.
 */
public final class RelationsConfig {
   private final boolean affectTownAlliances;
   private final boolean affectTownEnemies;
   /**
    * Covers every relation besides ALLY and ENEMY, since setRelation reaches it through its
    * default branch.
    */
   private final boolean affectTownNeutrality;

   /**
    * Nothing is checked; any mix of the three flags is accepted and kept as given.
    */
   public RelationsConfig(boolean affectTownAlliances, boolean affectTownEnemies, boolean affectTownNeutrality) {
      this.affectTownAlliances = affectTownAlliances;
      this.affectTownEnemies = affectTownEnemies;
      this.affectTownNeutrality = affectTownNeutrality;
   }

   public final boolean getAffectTownAlliances() {
      return this.affectTownAlliances;
   }

   public final boolean getAffectTownEnemies() {
      return this.affectTownEnemies;
   }

   public final boolean getAffectTownNeutrality() {
      return this.affectTownNeutrality;
   }

   @Override
   public final String toString() {
      return "RelationsConfig(affectTownAlliances=" + this.affectTownAlliances + ", affectTownEnemies=" + this.affectTownEnemies + ", affectTownNeutrality=" + this.affectTownNeutrality + ")";
   }

   @Override
   public final int hashCode() {
      // Chains the three flags with factor 31. With all three true: 1231*31+1231 = 39392, then
      // 39392*31+1231 = 1222383.
      int result = Boolean.hashCode(this.affectTownAlliances);
      result = result * 31 + Boolean.hashCode(this.affectTownEnemies);
      result = result * 31 + Boolean.hashCode(this.affectTownNeutrality);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RelationsConfig)) {
         return false;
      } else {
         RelationsConfig that = (RelationsConfig)other;
         // Equal exactly when all three flags match, which keeps equals consistent with hashCode.
         return this.affectTownAlliances == that.affectTownAlliances
            && this.affectTownEnemies == that.affectTownEnemies
            && this.affectTownNeutrality == that.affectTownNeutrality;
      }
   }
}
