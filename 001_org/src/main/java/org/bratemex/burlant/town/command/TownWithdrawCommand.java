/*
 * Moves a chosen number of the configured upkeep item out of the town's upkeep bank and into the
 * player's inventory. The bank is a plain count, turned into an ItemStack of the material named in
 * settings; whatever does not fit is dropped at the player's position. Every validation happens
 * before the bank is debited, so early returns leave the balance unchanged.
 */
package org.bratemex.burlant.town.command;

import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class TownWithdrawCommand {
    private final TownManager town;
    private final String title;

    public TownWithdrawCommand(TownManager town) {
        this.town = town;
        this.title = "Town Withdraw";
    }

    public final void withdraw(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be used by players.");
            return;
        }
        TownManager townManager = this.town;
        String name = ((Player)sender).getName();
        Town senderTown = townManager.getTownByMember(name);
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "You are not in a town.");
            return;
        }
        String name2 = ((Player)sender).getName();
        if (!senderTown.hasPermission(name2, TownPermission.WITHDRAW)) {
            Messages.INSTANCE.sendError(sender, this.title, "You do not have permission to withdraw from the bank.");
            return;
        }
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /t withdraw <amount>");
            return;
        }
        String amountStr = args[1];
        // Kotlin's toLongOrNull returns null for non-numeric or out-of-range text such as "12a".
        // Together with the check below, this also rejects "0" and "-5".
        Long amount = kotlin.text.StringsKt.toLongOrNull(amountStr);
        if (amount == null || amount <= 0) {
            Messages.INSTANCE.sendError(sender, this.title, "Please enter a valid positive number.");
            return;
        }
        // The balance is checked before the material is validated, so an invalid item setting is
        // reported only once the amount fits the bank.
        if (senderTown.getUpkeepBank() < amount) {
            Messages.INSTANCE.sendError(sender, this.title, "The town bank only has &e" + senderTown.getUpkeepBank() + "&c items to withdraw.");
            return;
        }
        String bankItemName = this.town.getSettings().getUpkeepItem();
        // matchMaterial matches the configured name ignoring case, so "diamond" and "DIAMOND"
        // resolve the same, and an unknown name returns null.
        Material bankItem = Material.matchMaterial(bankItemName);
        if (bankItem == null) {
            Messages.INSTANCE.sendError(sender, this.title, "The configured bank item '" + bankItemName + "' is invalid. Please contact an admin.");
            return;
        }
        // The bank is debited before the items are created, and only reaches storage through the
        // save() call below.
        senderTown.setUpkeepBank(senderTown.getUpkeepBank() - amount);
        ItemStack withdrawnItems = new ItemStack(bankItem, (int)amount.longValue());
        // Bukkit's addItem returns a map of the stacks that did not fit, and an empty map means
        // everything was placed.
        HashMap leftover = ((Player)sender).getInventory().addItem(new ItemStack[]{ withdrawnItems });
        if (!leftover.isEmpty()) {
            Messages.INSTANCE.sendWarning(sender, this.title, "Your inventory was full. Some items were dropped on the ground.");
            Collection val = leftover.values();
            Iterable it = (Iterable)val;
            // Each leftover stack is dropped at the player's current location in their current
            // world.
            for (Object element : it) {
                ItemStack dropped = (ItemStack)element;
                ((Player)sender).getWorld().dropItemNaturally(((Player)sender).getLocation(), dropped);
            }
        }
        // The confirmation shows the configured item name as written in settings, not the resolved
        // Material name.
        this.town.save();
        Messages.INSTANCE.sendSuccess(sender, this.title, "Successfully withdrew &e" + amount + " " + bankItemName + "&a from the town bank.");
    }
}
