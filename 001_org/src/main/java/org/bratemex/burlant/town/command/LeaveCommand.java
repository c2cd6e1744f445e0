/*
 * Removes the calling player from their town through TownManager.removePlayer. It first confirms
 * that the sender is a player in a town, that the war setting allows leaving, and that they are
 * not the leader.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class LeaveCommand {
    private final TownManager townManager;

    private final java.lang.String title;

    public LeaveCommand(TownManager townManager) {
        this.townManager = townManager;
        this.title = "Town Leave";
    }

    public final void handleLeave(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.GuideMessenger.sendError(sender, this.title, "This command can only be run by a player.");
            return;
        }
        Town town = this.townManager.getTownByMember(((Player) sender).getName());
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, this.title, "You are not in a town.");
            return;
        }

        WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();

        // Leaving is blocked only when the config disallows it and the town lists at least one
        // enemy. This check runs before the leader check, so a leader whose town is in a blocked
        // war sees the war message.
        if (!warConfig.getCanLeaveTownDuringWar() && !town.getEnemies().isEmpty()) {
            Messages.GuideMessenger.sendError(sender, this.title, "You cannot leave your town while it is at war.");
            return;
        }

        // This command gives a leader no way out; the message points them to /town delete instead.
        if (((Player) sender).getName().equalsIgnoreCase(town.getLeader())) {
            Messages.GuideMessenger.sendError(sender, this.title, "You cannot leave the town as the leader. Please use /town delete to disband it.");
            return;
        }

        this.townManager.removePlayer((Player) sender, town);
        Messages.GuideMessenger.sendSuccess(sender, this.title, "You have left the town '" + town.getName() + "'.");
    }
}
