/*
 * Combines five flags, an int, a string and three nested configs (UpkeepConfig, TaxConfig,
 * RelationsConfig) into one immutable value. Getters hand out the stored references unchanged.
 * equals, hashCode and toString pass the nested objects to their own methods, so NationConfig
 * equality reaches only as deep as those classes compare.
 */
package org.bratemex.burlant.config;

public final class NationConfig {
   private final boolean inheritColorFromCapital;
   /**
    * Stored as given with no range check, so zero or negative values reach callers unchanged.
    */
   private final int maxMembers;
   private final boolean leaderCanChangeColor;
   private final boolean officersCanKickOfficers;
   private final boolean canDeclareEnemies;
   private final String upkeepItem;
   private final UpkeepConfig upkeep;
   private final TaxConfig taxes;
   private final RelationsConfig relations;

   public NationConfig(boolean inheritColorFromCapital, int maxMembers, boolean leaderCanChangeColor, boolean officersCanKickOfficers, boolean canDeclareEnemies, String upkeepItem, UpkeepConfig upkeep, TaxConfig taxes, RelationsConfig relations) {
      // The four reference parameters are checked in order, and the first null one throws before
      // any field is assigned, so no partly filled instance is ever returned.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upkeepItem, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upkeep, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taxes, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(relations, "");
      this.inheritColorFromCapital = inheritColorFromCapital;
      this.maxMembers = maxMembers;
      this.leaderCanChangeColor = leaderCanChangeColor;
      this.officersCanKickOfficers = officersCanKickOfficers;
      this.canDeclareEnemies = canDeclareEnemies;
      this.upkeepItem = upkeepItem;
      this.upkeep = upkeep;
      this.taxes = taxes;
      this.relations = relations;
   }

   public final boolean getInheritColorFromCapital() {
      return this.inheritColorFromCapital;
   }

   public final int getMaxMembers() {
      return this.maxMembers;
   }

   public final boolean getLeaderCanChangeColor() {
      return this.leaderCanChangeColor;
   }

   public final boolean getOfficersCanKickOfficers() {
      return this.officersCanKickOfficers;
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

   public final TaxConfig getTaxes() {
      return this.taxes;
   }

   public final RelationsConfig getRelations() {
      return this.relations;
   }

   @Override
   public final String toString() {
      // Nested configs print through their own toString, so the output nests, for example
      // taxes=TaxConfig(enabled=true, incomeTaxEnabled=false, intervalMinutes=60) inside
      // NationConfig(...).
      return "NationConfig(inheritColorFromCapital=" + this.inheritColorFromCapital + ", maxMembers=" + this.maxMembers + ", leaderCanChangeColor=" + this.leaderCanChangeColor + ", officersCanKickOfficers=" + this.officersCanKickOfficers + ", canDeclareEnemies=" + this.canDeclareEnemies + ", upkeepItem=" + this.upkeepItem + ", upkeep=" + this.upkeep + ", taxes=" + this.taxes + ", relations=" + this.relations + ")";
   }

   @Override
   public final int hashCode() {
      // Each step multiplies the running value by 31 and adds the next field's hash. For the
      // nested objects this calls their hashCode, which must agree with their equals for
      // NationConfig to behave correctly in hashed collections.
      int result = Boolean.hashCode(this.inheritColorFromCapital);
      result = result * 31 + Integer.hashCode(this.maxMembers);
      result = result * 31 + Boolean.hashCode(this.leaderCanChangeColor);
      result = result * 31 + Boolean.hashCode(this.officersCanKickOfficers);
      result = result * 31 + Boolean.hashCode(this.canDeclareEnemies);
      result = result * 31 + this.upkeepItem.hashCode();
      result = result * 31 + this.upkeep.hashCode();
      result = result * 31 + this.taxes.hashCode();
      result = result * 31 + this.relations.hashCode();
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NationConfig)) {
         return false;
      } else {
         NationConfig that = (NationConfig)other;
         // Cheap primitive comparisons run first and the string and nested objects last. The first
         // mismatch returns false, so this order changes only how much work is done, never the
         // result.
         if (this.inheritColorFromCapital != that.inheritColorFromCapital) {
            return false;
         } else if (this.maxMembers != that.maxMembers) {
            return false;
         } else if (this.leaderCanChangeColor != that.leaderCanChangeColor) {
            return false;
         } else if (this.officersCanKickOfficers != that.officersCanKickOfficers) {
            return false;
         } else if (this.canDeclareEnemies != that.canDeclareEnemies) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.upkeepItem, that.upkeepItem)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.upkeep, that.upkeep)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.taxes, that.taxes)) {
            return false;
         } else {
            // areEqual treats two nulls as equal and otherwise calls equals on the left value. The
            // constructor already rejects null for these fields, so here it reduces to a plain
            // equals call.
            return kotlin.jvm.internal.Intrinsics.areEqual(this.relations, that.relations);
         }
      }
   }
}
