/*
 * Handles an admin subcommand that sets or clears the per-relation port price of a named town.
 * Arguments are read as town name, relation type, then either the word clear or an item and
 * amount. Each is validated in turn, and the first failure ends the call with an error message. A
 * valid change is written into the town's port-price map, keyed by the lower-cased type, and the
 * town manager is saved before the success message.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.PortPrice;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class PortPriceCommand {
    private final BurlanT plugin;
    private final TownManager townManager;
    private final String title;

    public PortPriceCommand(@NotNull final BurlanT plugin) {
        this.plugin = plugin;
        this.townManager = plugin.getTownManager();
        this.title = "BurlanT Admin Port Price";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        // Three arguments are enough for the clear form; the item form needs a fourth, which is
        // checked only after clear is ruled out.
        if (args.length < 3) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin port price <TownName> <type> <item> <amount> | clear");
            return;
        }

        final var townName = args[0];
        final var town = townManager.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(sender, title, "Town '" + townName + "' not found.");
            return;
        }

        // Lower-casing makes 'Ally' and 'ALLY' the same map key.
        final var type = args[1].toLowerCase(Locale.ROOT);
        if (!SetsKt.setOf("neutral", "ally", "nation", "enemy").contains(type)) {
            Messages.INSTANCE.sendError(sender, title, "Invalid price type. Use one of: neutral, ally, nation, enemy.");
            return;
        }

        // Clear is matched ignoring case and removes this type's entry; removing a type that has
        // no price still saves and reports success.
        if (StringsKt.equals(args[2], "clear", true)) {
            town.getPortPrices().remove(type);
            townManager.save();
            Messages.INSTANCE.sendSuccess(sender, title, "Cleared port price for " + type + " players for town '" + town.getName() + "'.");
            return;
        }

        if (args.length < 4) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin port price <TownName> <type> <item> <amount>");
            return;
        }

        // Material lookup wants the upper-case enum-style name, so 'oak_log' becomes 'OAK_LOG';
        // that upper-case string, not the Material, is what gets stored.
        final var itemName = args[2].toUpperCase(Locale.ROOT);
        final var material = Material.getMaterial(itemName);
        if (material == null) {
            Messages.INSTANCE.sendError(sender, title, "Invalid item name: " + itemName);
            return;
        }

        // toIntOrNull gives null for non-numbers and for values beyond the int range, so '0',
        // '-3', 'abc' and '9999999999' are all rejected here.
        final var amount = StringsKt.toIntOrNull(args[3]);
        if (amount == null || amount <= 0) {
            Messages.INSTANCE.sendError(sender, title, "Invalid amount. Please enter a positive number.");
            return;
        }

        // Put replaces any earlier price for the same type.
        town.getPortPrices().put(type, new PortPrice(itemName, amount));
        townManager.save();
        Messages.INSTANCE.sendSuccess(sender, title, "Port price for " + type + " players for town '" + town.getName() + "' set to " + amount + " " + itemName + ".");
    }
}
