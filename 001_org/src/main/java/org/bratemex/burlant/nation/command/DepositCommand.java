/*
 * Moves upkeep items from a player's inventory into the nation's upkeep bank. The item type comes
 * from the nation config's upkeep item name through Material.getMaterial, and the amount comes
 * from args[1] as an integer or the word all. Once the inventory is shown to hold enough, the
 * items are removed, the bank grows by the same count and NationManager saves. Each failed check
 * sends one error and stops.
 */
package org.bratemex.burlant.nation.command;

import java.util.Locale;

import kotlin.text.StringsKt;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class DepositCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    private final String title;

    public DepositCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
        this.title = "Nation Deposit";
    }

    public final void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, this.title, "This command can only be used by players.");
        } else {
            Town town;
            if ((town = this.towns.getTownByMember(((Player)sender).getName())) == null) {
                Messages.guideMessenger.sendError(sender, this.title, "You are not in a town.");
            } else {
                Nation nation;
                if ((nation = this.nations.getNationByTown(town)) == null) {
                    Messages.guideMessenger.sendError(sender, this.title, "Your town is not part of a nation.");
                } else if (args.length < 2) {
                    Messages.guideMessenger.sendError(sender, this.title, "Usage: /nation deposit <amount|all>");
                } else {
                    Material upkeepMaterial;
                    // Material.getMaterial returns null for a name with no matching material, so a
                    // wrong config value is reported here instead of failing later.
                    if ((upkeepMaterial = Material.getMaterial(this.config.getNationConfig().getUpkeepItem())) == null) {
                        Messages.guideMessenger.sendError(sender, this.title, "The upkeep item is not configured correctly.");
                    } else {
                        // "all" deposits every upkeep item in the inventory, anything else must be a number
                        Integer requestedAmount = StringsKt.equals(args[1], "all", true) ? Integer.valueOf(((Player)sender).getInventory().all(upkeepMaterial).values().stream().mapToInt(ItemStack::getAmount).sum()) : StringsKt.toIntOrNull(args[1]);
                        // Null comes only from toIntOrNull. The word all is matched ignoring case,
                        // so ALL takes the sum branch, while text such as ten or 3.5 yields null.
                        if (requestedAmount == null) {
                            Messages.guideMessenger.sendError(sender, this.title, "Invalid amount.");
                        } else {
                            int amount = requestedAmount;
                            // Zero or negative amounts stop here. With all, this also covers an
                            // inventory holding none of the item, where the sum is 0.
                            if (amount <= 0) {
                                Messages.guideMessenger.sendError(sender, this.title, "You have nothing to deposit.");
                            } else {
                                // The total counts every stack of the material, so stacks of 64
                                // and 10 give 74: asking for 80 fails, while 70 passes.
                                int available = ((Player)sender).getInventory().all(upkeepMaterial).values().stream().mapToInt(ItemStack::getAmount).sum();
                                if (amount > available) {
                                    Messages messenger = Messages.guideMessenger;
                                    String heading = this.title;
                                    String materialName = upkeepMaterial.name().toLowerCase(Locale.ROOT);
                                    messenger.sendError(sender, heading, "You do not have enough " + materialName + "s.");
                                } else {
                                    ((Player)sender).getInventory().removeItem(new ItemStack[]{new ItemStack(upkeepMaterial, amount)});
                                    // The bank is credited only after the items leave the
                                    // inventory, and save stores the new balance before the player
                                    // is told.
                                    nation.setUpkeepBank(nation.getUpkeepBank() + amount);
                                    this.nations.save();
                                    Messages messenger = Messages.guideMessenger;
                                    String heading = this.title;
                                    String materialName = upkeepMaterial.name().toLowerCase(Locale.ROOT);
                                    messenger.sendSuccess(sender, heading, "You have deposited " + amount + " " + materialName + "s into the nation bank.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
