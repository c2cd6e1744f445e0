/*
 * Shows a town's stored bank items to a member who holds the INCOME permission. After the player,
 * membership and permission checks, it builds a fresh 54-slot inventory titled with the town name,
 * fills it from the town's serialized bank contents, and opens it for the player.
 */
package org.bratemex.burlant.town.command;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Contains the execution logic for the /town income command.
 */
public final class TownIncomeCommand {

    private final String commandLabel = "Town Income";
    private final TownManager townManager;

    public TownIncomeCommand(TownManager townManager) {
        this.townManager = townManager;
    }

    /**
     * Executes the logic for the /town income command.
     * @param sender The player who issued the command.
     */
    public void execute(CommandSender sender) {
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
        if (!town.hasPermission(player.getName(), TownPermission.INCOME)) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You do not have permission to access the town income.");
            return;
        }

        // A null holder leaves the inventory unattached to any block or entity; 54 slots is six
        // rows of nine.
        Inventory incomeInventory = Bukkit.createInventory(null, 54, "Town Bank: " + town.getName());
        
        // Each key is used as the slot index and each value is a serialized item map rebuilt with
        // ItemStack.deserialize, so keys need to fall within 0 to 53.
        for (Map.Entry<Integer, Map<String, Object>> entry : town.getBankContents().entrySet()) {
            incomeInventory.setItem(entry.getKey(), ItemStack.deserialize(entry.getValue()));
        }
        
        player.openInventory(incomeInventory);
    }
}
