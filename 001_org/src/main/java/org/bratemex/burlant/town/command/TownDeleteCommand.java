/*
 * Lets a town's leader delete that town, running guard checks that each send an error and stop on
 * failure. The sender must be a player, belong to a town and lead it, and the town must have no
 * enemies unless the war config allows deleting during war. When every check passes, the
 * configured creation cooldown is stamped on the player's data and saved, then the town is removed
 * and a success message is sent.
 */
package org.bratemex.burlant.town.command;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.player.PlayerData;
import org.bratemex.burlant.player.PlayerManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles the /town delete command logic.
 */
public final class TownDeleteCommand {

    private final String commandLabel = "Town Delete";
    private final TownManager townManager;

    public TownDeleteCommand(TownManager townManager) {
        this.townManager = townManager;
    }

    public void execute(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, commandLabel, "This command can only be used by players.");
            return;
        }

        // Membership is looked up by player name, and the leader check below also compares names.
        Town town = townManager.getTownByMember(((Player) sender).getName());
        if (town == null) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You are not in a town.");
            return;
        }

        if (!Objects.equals(town.getLeader(), ((Player) sender).getName())) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You must be the leader of the town to delete it.");
            return;
        }

        WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();
        // Deletion is blocked only when the config disallows it and the enemies collection is
        // non-empty; with the flag on, a town at war can be deleted.
        if (!warConfig.getCanDestroyTownDuringWar() && !town.getEnemies().isEmpty()) {
            Messages.guideMessenger.sendError(sender, commandLabel, "You cannot delete your town while it is at war.");
            return;
        }

        PlayerManager playerManager = BurlanT.Companion.getInstance().getPlayerManager();
        PlayerData playerData = playerManager.getPlayerData(((Player) sender).getUniqueId());
        
        int cooldownMinutes = BurlanT.Companion.getInstance().getConfigManager()
                .getTownConfig().getTownCreationCooldownMinutes();
        // A cooldown of zero or less skips both the stamp and the save.
        if (cooldownMinutes > 0) {
            // The 60L makes the product long before it is scaled to milliseconds; e.g. 30 minutes
            // gives 30 * 60 * 1000 = 1,800,000 ms.
            long cooldownMillis = cooldownMinutes * 60L * 1000;
            playerData.setTownCreationCooldownUntil(System.currentTimeMillis() + cooldownMillis);
            playerManager.getStorage().save();
        }

        townManager.removeTown(town);
        Messages.guideMessenger.sendSuccess(sender, commandLabel, "Town '" + town.getName() + "' has been deleted.");
    }
}
