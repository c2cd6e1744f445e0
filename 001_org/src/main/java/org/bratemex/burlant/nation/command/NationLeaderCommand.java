/*
 * Moves a nation's capital to another member town, which the messages present as changing the
 * nation's leader. Only the leader of the current capital town may do this. The new capital id is
 * written directly onto the Nation object and then persisted with NationManager.save.
 */
package org.bratemex.burlant.nation.command;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles all leader delegation logic for nations.
 */
public final class NationLeaderCommand {

    private final NationManager nations;
    private final TownManager towns;
    private final String title = "Nation Leader";

    /**
     * Takes no ConfigManager, since no config values are read here.
     */
    public NationLeaderCommand(NationManager nations, TownManager towns) {
        this.nations = nations;
        this.towns = towns;
    }

    public void execute(CommandSender sender, String[] args) {
        // Only players can run it, because their town is found by player name.
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        Town senderTown = towns.getTownByMember(((Player) sender).getName());
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = nations.getNationByTown(senderTown);
        if (nation == null) {
            Messages.INSTANCE.sendError(sender, title, "Your town is not part of a nation.");
            return;
        }

        // Only the capital town can appoint a new capital
        if (nation.getCapitalTownId() != senderTown.getId()) {
            Messages.INSTANCE.sendError(sender, title, "Only the leader of the capital town can change the nation's leader.");
            return;
        }

        // Leader name is compared ignoring case.
        if (!kotlin.text.StringsKt.equals(senderTown.getLeader(), ((Player) sender).getName(), true)) {
            Messages.INSTANCE.sendError(sender, title, "Only the leader of the capital town can change the nation's leader.");
            return;
        }

        // The argument count is checked only after the authority checks, so an unauthorised sender
        // sees the permission error even when no town is named.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /nation leader <townName>");
            return;
        }

        String targetName = args[1];
        Town targetTown = towns.getTownByName(targetName);
        // A missing town and a town outside this nation, including one in no nation, get the same
        // message.
        if (targetTown == null || !Objects.equals(nations.getNationByTown(targetTown), nation)) {
            Messages.INSTANCE.sendError(sender, title, "The specified town is not a member of your nation.");
            return;
        }

        // Transfer the capital town ID to the new leader
        nation.setCapitalTownId(targetTown.getId());

        // Save the changes
        nations.save();

        Messages.INSTANCE.sendSuccess(sender, title, "The capital of the nation has been transferred to " + targetTown.getName() + ".");
    }
}
