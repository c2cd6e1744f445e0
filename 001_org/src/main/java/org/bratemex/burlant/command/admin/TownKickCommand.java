/*
 * Handles the admin "town kick" command. It checks the arguments, finds the town, and matches the
 * player name against the town's members ignoring case. It refuses to remove the leader and
 * otherwise removes the member through TownManager. Each failure sends an error to the sender and
 * stops.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Logic for the admin town kick command.
 * This directly accesses and modifies the TownManager.
 */
public final class TownKickCommand {
    private final String messagePrefix;

    private final TownManager townManager;

    public TownKickCommand(TownManager townManager) {
        super();
        this.townManager = townManager;
        this.messagePrefix = "BurlanT Admin Town Kick";
    }

    public final void kickMember(CommandSender sender, String[] args) {
        // Arguments are town then player; anything after the second is ignored.
        if (args.length < 2) {
            Messages.messenger.sendError(sender, this.messagePrefix, "Usage: /badmin town kick <TownName> <PlayerName>");
            return;
        }
        String townName = args[0];
        String playerName = args[1];
        Town town = this.townManager.getTownByName(townName);
        if (town == null) {
            Messages.messenger.sendError(sender, this.messagePrefix, "Town '" + townName + "' not found.");
            return;
        }
        // Resolve the member name case-insensitively
        String kickTarget = null;
        // The first member whose name equals playerName ignoring case wins, e.g. "STEVE" resolves
        // to a stored "Steve", and that stored spelling is used for removal and for the reply.
        for (String member : town.getAllMembers()) {
            if (playerName.equalsIgnoreCase(member)) {
                kickTarget = member;
                break;
            }
        }
        if (kickTarget == null) {
            Messages.messenger.sendError(sender, this.messagePrefix, "Player '" + playerName + "' is not in town '" + town.getName() + "'.");
            return;
        }
        // Also compared ignoring case, so the leader cannot be kicked under a different casing.
        if (kickTarget.equalsIgnoreCase(town.getLeader())) {
            Messages.messenger.sendError(sender, this.messagePrefix, "You cannot kick the leader of a town. Use /badmin town delete instead.");
            return;
        }
        this.townManager.removeMember(kickTarget, town);
        Messages.messenger.sendSuccess(sender, this.messagePrefix, "Kicked '" + kickTarget + "' from town '" + town.getName() + "'.");
    }
}
