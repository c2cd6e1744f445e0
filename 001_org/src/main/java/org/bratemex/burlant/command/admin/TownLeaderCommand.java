/*
 * Handles the admin "town leader" command. It makes a named member the town's leader, keeps the
 * previous leader as an officer, and saves through TownManager.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class TownLeaderCommand {
    private final String messagePrefix;

    private final TownManager townManager;

    public TownLeaderCommand(TownManager townManager) {
        super();
        this.townManager = townManager;
        this.messagePrefix = "BurlanT Admin Town Leader";
    }

    public final void transferLeadership(CommandSender sender, String[] args) {
        if (args.length < 2) {
            Messages.messenger.sendError(sender, this.messagePrefix, "Usage: /badmin town leader <TownName> <PlayerName>");
            return;
        }
        String townName = args[0];
        String playerName = args[1];
        Town town = this.townManager.getTownByName(townName);
        if (town == null) {
            Messages.messenger.sendError(sender, this.messagePrefix, "Town '" + townName + "' not found.");
            return;
        }
        // Unlike the kick command, this membership check is case-sensitive, so the name must match
        // the stored spelling.
        if (!town.getAllMembers().contains(playerName)) {
            Messages.messenger.sendError(sender, this.messagePrefix, "'" + playerName + "' is not a member of '" + townName + "'.");
            return;
        }
        // The new leader is taken out of members, officers and custom ranks so that they hold only
        // the leader role; because the officer removal follows the add, naming the current leader
        // leaves them out of the officer list.
        String oldLeader = town.getLeader();
        town.setLeader(playerName);
        town.getOfficers().add(oldLeader);
        town.getMembers().remove(playerName);
        town.getOfficers().remove(playerName);
        town.getPlayerCustomRanks().remove(playerName);
        this.townManager.save();
        // The reply echoes the town name as typed, not the town's stored name.
        Messages.messenger.sendSuccess(sender, this.messagePrefix, "Leadership of '" + townName + "' has been transferred to '" + playerName + "'.");
    }
}
