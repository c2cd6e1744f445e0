/*
 * Moves a player's held upkeep items into their town's upkeep bank. execute checks in order that
 * the sender is a player in a town with the DEPOSIT permission, that an amount is given and is a
 * positive integer, that the configured upkeep item names a real material, and that the main-hand
 * stack is that material with at least the requested count. Only then does it shrink the held
 * stack, add the amount to the town's upkeep bank and save through the town manager.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Contains the execution logic for the /town deposit command.
 */
public final class TownDepositCommand {

    private final String commandLabel = "Town Deposit";
    private final TownManager townManager;

    public TownDepositCommand(TownManager townManager) {
        this.townManager = townManager;
    }

    /**
     * Executes the logic for the /town deposit command.
     * @param sender The player who issued the command.
     * @param args The command arguments.
     */
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, commandLabel, "This command can only be used by players.");
            return;
        }
        Player player = (Player) sender;
        Town town = townManager.getTownByMember(player.getName());
        if (town == null) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You are not in a town.");
            return;
        }
        if (!town.hasPermission(player.getName(), TownPermission.DEPOSIT)) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You do not have permission to deposit into the bank.");
            return;
        }

        // The amount is read from args[1], so at least two arguments are needed, matching the
        // usage "deposit <amount>".
        if (args.length < 2) {
            Messages.guideMessenger.sendError(sender, commandLabel, "Usage: /t deposit <amount>");
            return;
        }

        // Parses the amount, yielding null for non-numeric input
        final Integer amount = kotlin.text.StringsKt.toIntOrNull(args[1]);
        // Non-numeric, zero and negative input are all rejected here; toIntOrNull also yields null
        // for a number outside the int range.
        if (amount == null || amount <= 0) {
            Messages.guideMessenger.sendError(sender, commandLabel, "Please enter a valid positive number.");
            return;
        }

        String bankItemName = townManager.getSettings().getUpkeepItem();
        // The configured name is resolved to a Material, and an unknown name stops the command
        // with an admin-facing error rather than comparing the held item against null.
        Material bankItemMaterial = Material.matchMaterial(bankItemName);
        if (bankItemMaterial == null) {
            Messages.guideMessenger.sendError(sender, commandLabel, "The configured bank item '" + bankItemName + "' is invalid. Please contact an admin.");
            return;
        }

        final ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (itemInHand.getType() != bankItemMaterial) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You must be holding &e" + bankItemName + "&c to deposit.");
            return;
        }
        // Only the main-hand stack counts, so a player holding 10 of the item caps a deposit at 10
        // even if more sits elsewhere in the inventory.
        if (itemInHand.getAmount() < amount) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You do not have enough &e" + bankItemName + "&c. You have " + itemInHand.getAmount() + ", but tried to deposit " + amount + ".");
            return;
        }

        // The held stack is reduced and the bank credited by the same amount before saving; e.g.
        // holding 10 and depositing 4 leaves 6 in hand and raises the bank by 4.
        itemInHand.setAmount(itemInHand.getAmount() - amount);
        town.setUpkeepBank(town.getUpkeepBank() + amount);
        townManager.save();

        Messages.guideMessenger.sendSuccess(sender, commandLabel, "Successfully deposited &e" + amount + " " + bankItemName + "&a into the town bank.");
    }
}
