/*
 * Holds two flags, an int, a list of strings, a second string and a long as an immutable value,
 * all fixed at construction. equals and hashCode over every field give it value semantics, and
 * toString lists the fields in declaration order.
 */
package org.bratemex.burlant.config;

import java.util.List;

public final class OreDeletionConfig {
   private final boolean enabled;
   private final int radius;
   /**
    * Kept by reference without a copy, so later changes to the caller's list also change this
    * object's hash and equality.
    */
   private final List<String> blocksToReplace;
   private final String replacementBlock;
   /**
    * This is a long, unlike the int fields, so its hash goes through Long.hashCode, which XORs the
    * high and low 32-bit halves; for a value such as 20 that yields 20.
    */
   private final long checkIntervalTicks;
   private final boolean removePlayerPlaced;

   public OreDeletionConfig(boolean enabled, int radius, List<String> blocksToReplace, String replacementBlock, long checkIntervalTicks, boolean removePlayerPlaced) {
      // Only the list and the string are null-checked; the other four parameters are primitives.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(blocksToReplace, "");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(replacementBlock, "");
      this.enabled = enabled;
      this.radius = radius;
      this.blocksToReplace = blocksToReplace;
      this.replacementBlock = replacementBlock;
      this.checkIntervalTicks = checkIntervalTicks;
      this.removePlayerPlaced = removePlayerPlaced;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final int getRadius() {
      return this.radius;
   }

   public final List<String> getBlocksToReplace() {
      return this.blocksToReplace;
   }

   public final String getReplacementBlock() {
      return this.replacementBlock;
   }

   public final long getCheckIntervalTicks() {
      return this.checkIntervalTicks;
   }

   public final boolean getRemovePlayerPlaced() {
      return this.removePlayerPlaced;
   }

   @Override
   public final String toString() {
      return "OreDeletionConfig(enabled=" + this.enabled + ", radius=" + this.radius + ", blocksToReplace=" + this.blocksToReplace + ", replacementBlock=" + this.replacementBlock + ", checkIntervalTicks=" + this.checkIntervalTicks + ", removePlayerPlaced=" + this.removePlayerPlaced + ")";
   }

   @Override
   public final int hashCode() {
      int result = Boolean.hashCode(this.enabled);
      result = result * 31 + Integer.hashCode(this.radius);
      result = result * 31 + this.blocksToReplace.hashCode();
      result = result * 31 + this.replacementBlock.hashCode();
      result = result * 31 + Long.hashCode(this.checkIntervalTicks);
      result = result * 31 + Boolean.hashCode(this.removePlayerPlaced);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OreDeletionConfig)) {
         return false;
      } else {
         OreDeletionConfig that = (OreDeletionConfig)other;
         if (this.enabled != that.enabled) {
            return false;
         } else if (this.radius != that.radius) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.blocksToReplace, that.blocksToReplace)) {
            // Reached when the lists differ. List equality compares size and then the elements
            // pairwise in order, so the same strings in a different order make the configs
            // unequal.
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.replacementBlock, that.replacementBlock)) {
            return false;
         } else if (this.checkIntervalTicks != that.checkIntervalTicks) {
            return false;
         } else {
            return this.removePlayerPlaced == that.removePlayerPlaced;
         }
      }
   }
}
