/*
 * Makes a given town the capital of a nation from an admin command. The town may be outside any
 * nation or already in this one; a town in another nation is refused. The nation object is changed
 * in place: the capital id is set, then the town is added to the member list if missing. The
 * manager is saved afterwards.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationLeaderCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final String title = "BurlanT Admin Nation Leader";

    public NationLeaderCommand(NationManager nations, TownManager towns) {
        this.nations = nations;
        this.towns = towns;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation leader <NationName> <NewCapitalTownName>");
            return;
        }

        String nationName = args[0];
        String townName = args[1];

        Nation nation = nations.getNationByName(nationName);
        if (nation == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Nation '" + nationName + "' not found.");
            return;
        }

        Town newCapital = towns.getTownByName(townName);
        if (newCapital == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + townName + "' not found.");
            return;
        }

        Nation nationOfNewCapital = nations.getNationOfTown(newCapital);
        // A town already in this same nation passes, so a member town can be promoted. A null
        // result means the town is in no nation and joins as capital.
        if (nationOfNewCapital != null && nationOfNewCapital.getId() != nation.getId()) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + newCapital.getName() + "' is already a member of another nation.");
            return;
        }

        // Set the new capital
        nation.setCapitalTownId(newCapital.getId());
        
        // Ensure the new capital is listed among the member towns
        if (!nation.getMemberTownIds().contains(newCapital.getId())) {
            // The contains check keeps the member list free of a duplicate id when the town was
            // already a member.
            nation.getMemberTownIds().add(newCapital.getId());
        }

        // Save changes
        nations.save();

        Messages.INSTANCE.sendSuccess(commandSender, title, "Set capital of nation '" + nation.getName() + "' to '" + newCapital.getName() + "'.");
    }
}
