/*
 * Couples a flag with a nested BlockGlitchPreventionConfig in an immutable value. equals, hashCode
 * and toString hand the nested part to that class's own methods.
 */
package org.bratemex.burlant.config;

public final class ProtectionConfig {
   private final boolean enabled;
   private final BlockGlitchPreventionConfig blockGlitch;

   public ProtectionConfig(boolean enabled, BlockGlitchPreventionConfig blockGlitch) {
      // A null blockGlitch is rejected up front, which lets hashCode and toString dereference it
      // without checks.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(blockGlitch, "");
      this.enabled = enabled;
      this.blockGlitch = blockGlitch;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final BlockGlitchPreventionConfig getBlockGlitch() {
      return this.blockGlitch;
   }

   @Override
   public final String toString() {
      return "ProtectionConfig(enabled=" + this.enabled + ", blockGlitch=" + this.blockGlitch + ")";
   }

   @Override
   public final int hashCode() {
      int result = Boolean.hashCode(this.enabled);
      // With enabled false the hash starts at 1237 instead of 1231, so flipping the flag alone
      // changes the result.
      result = result * 31 + this.blockGlitch.hashCode();
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProtectionConfig)) {
         return false;
      } else {
         ProtectionConfig that = (ProtectionConfig)other;
         if (this.enabled != that.enabled) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.blockGlitch, that.blockGlitch);
         }
      }
   }
}
