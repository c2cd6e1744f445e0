/*
 * Immutable value holding one pending quote: the destination town id, the port name as typed, and
 * the price to charge on success, with equals, hashCode and toString over these three fields.
 */
package org.bratemex.burlant.port.warp;

import kotlin.jvm.internal.Intrinsics;

import org.bratemex.burlant.port.PortPrice;

// Pending warp confirmations
public final class WarpConfirmation {
   private final int townId;
   private final String portName;
   /**
    * May be null; both hashCode and equals accept that.
    */
   private final PortPrice price;

   public WarpConfirmation(int targetTownId, String targetPortName, PortPrice price) {
      super();
      this.townId = targetTownId;
      this.portName = targetPortName;
      this.price = price;
   }

   public final int getTownId() {
      return this.townId;
   }

   public final String getPortName() {
      return this.portName;
   }

   public final PortPrice getPrice() {
      return this.price;
   }

   @Override
   public final String toString() {
      return "WarpConfirmation(targetTownId=" + this.townId + ", targetPortName=" + this.portName + ", price=" + this.price + ")";
   }

   @Override
   public final int hashCode() {
      // Uses the usual 31-multiplier mix. Town id 3 gives 3, then 3*31 plus the port name hash,
      // then that result times 31 plus the price hash, or plus 0 for a null price.
      int result = Integer.hashCode(this.townId);
      result = result * 31 + this.portName.hashCode();
      return result * 31 + (this.price == null ? 0 : this.price.hashCode());
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof WarpConfirmation confirmation)) {
         return false;
      }
      if (this.townId != confirmation.townId) {
         return false;
      }
      // Intrinsics.areEqual is a null-safe equals.
      if (!Intrinsics.areEqual((Object)this.portName, (Object)confirmation.portName)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.price, confirmation.price)) {
         return false;
      }
      return true;
   }
}
