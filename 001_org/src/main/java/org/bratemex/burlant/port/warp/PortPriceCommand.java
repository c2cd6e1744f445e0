/*
 * Sets or clears the town's port price for one relation type. The type is lower-cased and must be
 * one of the four names. "clear" removes the entry for that type. Otherwise the item must be a
 * real Material and the amount a positive int, and a new PortPrice replaces the stored one.
 * TownManager saves after each change.
 */
package org.bratemex.burlant.port.warp;

import java.util.Locale;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.PortPrice;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * "/ports price <neutral|ally|nation|enemy> <item|clear> <amount>": sets or clears the town's port
 * price for one relation type. The caller has checked the MANAGE_PORT_PRICING permission.
 */
public final class PortPriceCommand {
   private final BurlanT plugin;
   private final TownManager townManager;

   public PortPriceCommand(BurlanT plugin) {
      this.plugin = plugin;
      this.townManager = plugin.getTownManager();
   }

   public final void execute(Player player, Town town, String[] args) {
      if (args.length < 2) {
         Messages.INSTANCE.sendError(player, "Ports", "Usage: /ports price <neutral|ally|nation|enemy> <item> <amount> | clear");
         return;
      }
      String type = args[0].toLowerCase(Locale.ROOT);
      // The type is already lower-cased, so "ALLY" is accepted.
      if (!SetsKt.setOf("neutral", "ally", "nation", "enemy").contains(type)) {
         Messages.INSTANCE.sendError(player, "Ports", "Invalid price type. Use one of: neutral, ally, nation, enemy.");
         return;
      }
      // "clear" matches in any case and needs no amount. Clearing a type with no price still saves
      // and reports success.
      if (StringsKt.equals(args[1], "clear", true)) {
         town.getPortPrices().remove(type);
         this.townManager.save();
         Messages.INSTANCE.sendSuccess(player, "Ports", "Cleared the port price for " + type + " players.");
         return;
      }
      if (args.length < 3) {
         Messages.INSTANCE.sendError(player, "Ports", "Usage: /ports price <neutral|ally|nation|enemy> <item> <amount>");
         return;
      }
      // Upper-cased before lookup, so "diamond" is checked and stored as "DIAMOND".
      String itemName = args[1].toUpperCase(Locale.ROOT);
      if (Material.getMaterial(itemName) == null) {
         Messages.INSTANCE.sendError(player, "Ports", "Invalid item name: " + itemName);
         return;
      }
      // toIntOrNull gives null for "abc" and for values beyond int range such as "3000000000";
      // with the <= 0 test, 0 and -5 are also refused.
      Integer amount = StringsKt.toIntOrNull(args[2]);
      if (amount == null || amount <= 0) {
         Messages.INSTANCE.sendError(player, "Ports", "Invalid amount. Please enter a positive number.");
         return;
      }
      // put replaces any earlier price for this type.
      town.getPortPrices().put(type, new PortPrice(itemName, amount));
      this.townManager.save();
      Messages.INSTANCE.sendSuccess(player, "Ports", "Port price for " + type + " players set to " + amount + " " + itemName + ".");
   }
}
