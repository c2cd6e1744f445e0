/*
 * Removes a member from the caller's town once the caller is a player in a town with the kick
 * permission, and the named target is a member who is neither the caller nor the leader. Removal
 * edits the town's officer, member and custom-rank collections directly, then saves through
 * TownManager.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.TownConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class KickCommand {
    private final TownManager townManager;

    private final java.lang.String title;

    public KickCommand(TownManager townManager) {
        this.townManager = townManager;
        this.title = "Town Kick";
    }

    public final void handleKick(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.GuideMessenger.sendError(sender, this.title, "This command can only be run by a player.");
            return;
        }

        Town town = this.townManager.getTownByMember(((Player) sender).getName());
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, this.title, "You are not in a town.");
            return;
        }

        if (!town.hasPermission(((Player) sender).getName(), TownPermission.KICK)) {
            Messages.GuideMessenger.sendError(sender, this.title, "You do not have permission to kick members.");
            return;
        }

        if (args.length < 2) {
            Messages.GuideMessenger.sendError(sender, this.title, "Usage: /town kick <player>");
            return;
        }

        String targetPlayerName = args[1];
        String callerPlayerName = ((Player) sender).getName();

        // A null rank from getRankName is taken to mean the target is not in this town; the
        // caller's rank is read here for the officer rule below.
        String callerPlayerRank = town.getRankName(callerPlayerName);
        String targetRank = town.getRankName(targetPlayerName);
        if (targetRank == null) {
            Messages.GuideMessenger.sendError(sender, this.title, "'" + targetPlayerName + "' is not a member of your town.");
            return;
        }

        // These name comparisons ignore case, so typing one's own name in another case is still
        // refused.
        if (targetPlayerName.equalsIgnoreCase(((Player) sender).getName())) {
            Messages.GuideMessenger.sendError(sender, this.title, "You cannot kick yourself.");
            return;
        }

        if (targetPlayerName.equalsIgnoreCase(town.getLeader())) {
            Messages.GuideMessenger.sendError(sender, this.title, "You cannot kick the town leader.");
            return;
        }

        TownConfig townConfig = this.townManager.getSettings();
        // The kick goes ahead unless both caller and target hold the Officer rank and the config
        // forbids officers kicking officers. For example, an Officer kicking a Member passes on
        // the second clause, while an Officer kicking an Officer with the option off reaches the
        // error.
        if (!"Officer".equals(callerPlayerRank) || !"Officer".equals(targetRank) || townConfig.getOfficersCanKickOfficers()) {
            // The name is removed from every role collection, since it may sit in any of them, and
            // save then persists the change.
            town.getOfficers().remove(targetPlayerName);
            town.getMembers().remove(targetPlayerName);
            town.getPlayerCustomRanks().remove(targetPlayerName);
            this.townManager.save();
            Messages.GuideMessenger.sendSuccess(sender, this.title, "You have kicked '" + targetPlayerName + "' from the town.");
        } else {
            Messages.GuideMessenger.sendError(sender, this.title, "Officers cannot kick other officers.");
        }
    }
}
