/*
 * Callback handed to WarpTask by the confirm stage of WarpCommand.warp. Called with the task's
 * Boolean result, it takes the quoted price only on true. On either outcome it then removes the
 * player from the warping set, so the player can warp again.
 */
package org.bratemex.burlant.port.warp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bratemex.burlant.port.PortPrice;

final class WarpConfirmCallback extends Lambda implements Function1 {
   private WarpConfirmation confirmation;
   private Player player;
   private WarpCommand warpManager;

   WarpConfirmCallback(WarpConfirmation confirmation, Player player, WarpCommand warpManager) {
      super(1);
      this.confirmation = confirmation;
      this.player = player;
      this.warpManager = warpManager;
   }

   @Override
   public final Object invoke(Object result) {
      // Expects a non-null Boolean result.
      boolean success = (Boolean)result;
      if (success) {
         PortPrice price = this.confirmation.getPrice();
         if (price != null) {
            Material priceMaterial = Material.getMaterial(price.getMaterialName());
            // An unknown material name skips the charge, but the player is still released below.
            if (priceMaterial != null) {
               PlayerInventory inventory = this.player.getInventory();
               ItemStack[] stacks = new ItemStack[1];
               stacks[0] = new ItemStack(priceMaterial, price.getAmount());
               // removeItem takes up to price.getAmount() matching items, which may come from
               // several stacks.
               inventory.removeItem(stacks);
            }
         }
      }

      WarpCommand.getWarpingPlayers(this.warpManager).remove(this.player.getUniqueId());
      return Unit.INSTANCE;
   }
}
