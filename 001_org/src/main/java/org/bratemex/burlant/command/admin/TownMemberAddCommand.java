/*
 * Checks and carries out an admin request to put a named player into a named town. The checks run
 * in this order: argument count, whether the town exists, whether the player already belongs to
 * any town, and the town's member cap. The first check that fails sends an error to the sender and
 * stops. If all pass, the TownManager records the membership and a success message is sent.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class TownMemberAddCommand {

    private final TownManager townManager;
    private final String title;

    public TownMemberAddCommand(TownManager townManager) {
        this.townManager = townManager;

        this.title = "BurlanT Admin Town Member Add";
    }

    public void execute(CommandSender sender, String[] args) {
        // Only the first two arguments are read, and any extra words are ignored.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin town member add <PlayerName> <TownName>");
            return;
        }

        String playerName = args[0];
        String townName = args[1];
        Town town = this.townManager.getTownByName(townName);

        if (town == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
            return;
        }

        // Belonging to any town, not only the target one, blocks the add, so a player holds at
        // most one town membership through this command.
        Town townByMember = this.townManager.getTownByMember(playerName);
        if (townByMember != null) {
            Messages.INSTANCE.sendError(sender, this.title, "Player '" + playerName + "' is already in a town.");
            return;
        }

        // -1 means no member limit
        int maxMembers = this.townManager.getSettings().getMaxMembers();
        // With a limit of 10 and a town of 10 members, 10 >= 10 rejects the add, while a limit of
        // -1 skips the size check entirely.
        if (maxMembers != -1 && town.getAllMembers().size() >= maxMembers) {
            Messages.INSTANCE.sendError(sender, this.title, town.getName() + " is full and cannot accept new members.");
            return;
        }

        this.townManager.addMember(playerName, town);
        Messages.INSTANCE.sendSuccess(sender, this.title, "Added '" + playerName + "' to town '" + town.getName() + "'.");
    }
}
