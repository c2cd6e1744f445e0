/*
 * Keeps three fixed flags with field-by-field equals and a matching hashCode.
 */
package org.bratemex.burlant.config;

/**
 * Immutable permissions in an occupied territory for one side of a war (attacker or defender):
 * building, opening chests and interacting.
 */
public final class ProtectionFlags {
   private final boolean build;
   private final boolean chest;
   private final boolean interact;

   /**
    * Argument order is build, chest, interact, the same order that hashCode and toString use.
    */
   public ProtectionFlags(boolean build, boolean chest, boolean interact) {
      this.build = build;
      this.chest = chest;
      this.interact = interact;
   }

   public final boolean getBuild() {
      return this.build;
   }

   public final boolean getChest() {
      return this.chest;
   }

   public final boolean getInteract() {
      return this.interact;
   }

   @Override
   public final String toString() {
      return "ProtectionFlags(build=" + this.build + ", chest=" + this.chest + ", interact=" + this.interact + ")";
   }

   @Override
   public final int hashCode() {
      // For build=true and the others false: 1231, then 1231*31+1237 = 39398, then 39398*31+1237 =
      // 1222575.
      int result = Boolean.hashCode(this.build);
      result = result * 31 + Boolean.hashCode(this.chest);
      result = result * 31 + Boolean.hashCode(this.interact);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProtectionFlags)) {
         return false;
      } else {
         ProtectionFlags that = (ProtectionFlags)other;
         // Uses the same three fields as hashCode, so equal flags always give equal hashes; null
         // fails the instanceof test.
         return this.build == that.build && this.chest == that.chest && this.interact == that.interact;
      }
   }
}
