/*
 * Lets the leader of a nation's capital town take items out of the nation's upkeep bank. It first
 * runs the same player, town, nation and leadership checks as the tax command. It then parses a
 * positive whole amount, checks that the bank holds at least that much, and resolves the
 * configured upkeep material. Only then does it lower the bank, give the items, save through
 * NationManager and confirm.
 */
package org.bratemex.burlant.nation.command;

import java.util.Locale;

import kotlin.text.StringsKt;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationWithdrawCommand {

    private final NationManager nationManager;
    private final TownManager townManager;
    private final ConfigManager config;
    private final String title = "Nation Withdraw";

    public NationWithdrawCommand(NationManager nationManager, TownManager townManager, ConfigManager config) {
        this.nationManager = nationManager;
        this.townManager = townManager;
        this.config = config;
    }

    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.messenger.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        Town playerTown = this.townManager.getTownByMember(((Player) sender).getName());
        if (playerTown == null) {
            Messages.messenger.sendError(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = this.nationManager.getNationByTown(playerTown);
        if (nation == null) {
            Messages.messenger.sendError(sender, title, "Your town is not part of a nation.");
            return;
        }

        if (nation.getCapitalTownId() != playerTown.getId() || !StringsKt.equals(playerTown.getLeader(), ((Player) sender).getName(), true)) {
            Messages.messenger.sendError(sender, title, "Only the leader of the capital town can withdraw from the nation bank.");
            return;
        }

        if (args.length < 2) {
            Messages.messenger.sendError(sender, title, "Usage: /nation withdraw <amount>");
            return;
        }

        // toIntOrNull returns null for non-numeric text and for values beyond int range, so both
        // of these get the invalid-amount error, as do 0 and negative numbers.
        Integer amount = StringsKt.toIntOrNull(args[1]);
        if (amount == null || amount <= 0) {
            Messages.messenger.sendError(sender, title, "Invalid amount.");
            return;
        }

        if (nation.getUpkeepBank() < amount) {
            Messages.messenger.sendError(sender, title, "The nation bank does not have enough funds.");
            return;
        }

        // Material.getMaterial returns null for a name that matches no material. This check comes
        // before the bank is changed, so a bad config leaves the balance as it was.
        Material upkeepItem = Material.getMaterial(this.config.getNationConfig().getUpkeepItem());
        if (upkeepItem == null) {
            Messages.messenger.sendError(sender, title, "The upkeep item is not configured correctly.");
            return;
        }

        // With a bank of 50 and an amount of 20, the bank becomes 30. addItem returns the stacks
        // that did not fit, and each one is dropped at the player's location, so the whole amount
        // leaves the bank even when the inventory is full.
        nation.setUpkeepBank(nation.getUpkeepBank() - amount);
        for (ItemStack leftover : ((Player) sender).getInventory().addItem(new ItemStack(upkeepItem, amount)).values()) {
            ((Player) sender).getWorld().dropItemNaturally(((Player) sender).getLocation(), leftover);
        }

        this.nationManager.save();
        // The material name is lower-cased and given an "s", so DIAMOND becomes "diamonds".
        Messages.messenger.sendInfo(sender, title, "You have withdrawn " + amount + " " + upkeepItem.name().toLowerCase(Locale.ROOT) + "s from the nation bank.");
    }
}
