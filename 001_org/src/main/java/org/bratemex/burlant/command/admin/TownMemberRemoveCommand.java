/*
 * Checks and carries out an admin request to take a named player out of a named town. It looks up
 * the town, matches the typed name against the town's members ignoring case, and refuses to remove
 * the town leader. It then hands the member's stored spelling to the TownManager for removal, so
 * the admin may type the name in any capitalisation.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class TownMemberRemoveCommand {

    private final TownManager townManager;

    private final String title;

    public TownMemberRemoveCommand(TownManager townManager) {
        this.townManager = townManager;

        this.title = "BurlanT Admin Town Member Remove";
    }

    public void execute(CommandSender sender, String[] args) {
        // Only the first two arguments are read, and extra words are ignored.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin town member remove <PlayerName> <TownName>");
            return;
        }

        String playerName = args[0];
        String townName = args[1];
        Town town = this.townManager.getTownByName(townName);

        if (town == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
            return;
        }

        // Look up the member's stored spelling, ignoring case
        String member = town.getAllMembers().stream()
                .filter(p -> playerName.equalsIgnoreCase(p))
                .findFirst()
                .orElse(null);

        if (member == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Player '" + playerName + "' is not in town '" + town.getName() + "'.");
            return;
        }

        // The leader check also ignores case: a stored member "Steve" is blocked when the leader
        // is recorded as "STEVE".
        if (member.equalsIgnoreCase(town.getLeader())) {
            Messages.INSTANCE.sendError(sender, this.title, "You cannot remove the leader of a town. Use /badmin town delete instead.");
            return;
        }

        // Passing member rather than the typed playerName gives the manager the exact stored
        // spelling, for example "Steve" when the admin typed "steve".
        this.townManager.removeMember(member, town);
        Messages.INSTANCE.sendSuccess(sender, this.title, "Removed '" + member + "' from town '" + town.getName() + "'.");
    }
}
