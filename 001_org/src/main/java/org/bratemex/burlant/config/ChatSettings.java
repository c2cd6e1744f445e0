/*
 * Holds the four chat mode switches and the local chat distance as one immutable value, with
 * equality and hashing over all five fields.
 */
package org.bratemex.burlant.config;

/**
 * Immutable chat settings: which chat modes are switched on, and how far local chat reaches in
 * blocks. GLOBAL chat has no flag; it is always on.
 */
public final class ChatSettings {
   private final boolean townChatEnabled;
   private final boolean allyChatEnabled;
   private final boolean nationChatEnabled;
   private final boolean localChatEnabled;
   /**
    * Kept as a whole number of blocks; both distance getters below return it unchanged.
    */
   private final int localChatDistance;

   public ChatSettings(boolean townChatEnabled, boolean allyChatEnabled, boolean nationChatEnabled, boolean localChatEnabled, int localChatDistance) {
      this.townChatEnabled = townChatEnabled;
      this.allyChatEnabled = allyChatEnabled;
      this.nationChatEnabled = nationChatEnabled;
      this.localChatEnabled = localChatEnabled;
      this.localChatDistance = localChatDistance;
   }

   public final boolean isTownEnabled() {
      return this.townChatEnabled;
   }

   public final boolean isAllyEnabled() {
      return this.allyChatEnabled;
   }

   public final boolean isNationEnabled() {
      return this.nationChatEnabled;
   }

   public final boolean isLocalEnabled() {
      return this.localChatEnabled;
   }

   public final int getLocalChatRadius() {
      return this.localChatDistance;
   }

   /**
    * The same distance as getLocalChatRadius, only widened to double, so a distance of 50 gives
    * 50.0.
    */
   public final double getLocalRange() {
      return this.localChatDistance;
   }

   @Override
   public final String toString() {
      // Lists every field by name, in declaration order.
      return "ChatSettings(townChatEnabled=" + this.townChatEnabled + ", allyChatEnabled=" + this.allyChatEnabled + ", nationChatEnabled=" + this.nationChatEnabled + ", localChatEnabled=" + this.localChatEnabled + ", localChatDistance=" + this.localChatDistance + ")";
   }

   @Override
   public final int hashCode() {
      // Folds the fields in declaration order, multiplying by 31 before each one. Boolean.hashCode
      // gives 1231 for true and 1237 for false, so swapping two flags changes the result.
      int result = Boolean.hashCode(this.townChatEnabled);
      result = result * 31 + Boolean.hashCode(this.allyChatEnabled);
      result = result * 31 + Boolean.hashCode(this.nationChatEnabled);
      result = result * 31 + Boolean.hashCode(this.localChatEnabled);
      result = result * 31 + Integer.hashCode(this.localChatDistance);
      return result;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ChatSettings)) {
         return false;
      } else {
         ChatSettings that = (ChatSettings)other;
         // Compares the same five fields that hashCode uses, so equal settings always hash alike.
         // The instanceof test also returns false for null.
         return this.townChatEnabled == that.townChatEnabled
            && this.allyChatEnabled == that.allyChatEnabled
            && this.nationChatEnabled == that.nationChatEnabled
            && this.localChatEnabled == that.localChatEnabled
            && this.localChatDistance == that.localChatDistance;
      }
   }
}
