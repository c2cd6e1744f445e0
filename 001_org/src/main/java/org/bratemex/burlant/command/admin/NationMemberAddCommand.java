/*
 * Puts a town into a nation directly from an admin command, taking the town name and then the
 * nation name. Once the town and nation are found and the town is confirmed to have no nation,
 * addTownToNation records the membership. The minimap is then recolored.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationMemberAddCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final MinimapManager minimap;
    private final String title = "BurlanT Admin Nation Member Add";

    public NationMemberAddCommand(NationManager nations, TownManager towns, MinimapManager minimap) {
        this.nations = nations;
        this.towns = towns;
        this.minimap = minimap;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation member add <TownName> <NationName>");
            return;
        }

        // The town comes first and the nation second, the reverse of the create command, which
        // takes the nation name first.
        String townName = args[0];
        String nationName = args[1];

        Town town = towns.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + townName + "' not found.");
            return;
        }

        Nation nation = nations.getNationByName(nationName);
        if (nation == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Nation '" + nationName + "' not found.");
            return;
        }

        // A town already in any nation, this one included, is refused. It has to be removed first,
        // so this command never lists one town under two nations.
        if (nations.getNationOfTown(town) != null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + town.getName() + "' is already in a nation.");
            return;
        }

        nations.addTownToNation(town, nation);
        // recolorAll is called only after the membership change, so it sees the town in its new
        // nation.
        minimap.recolorAll();
        Messages.INSTANCE.sendSuccess(commandSender, title, "Forcibly added town '" + town.getName() + "' to nation '" + nation.getName() + "'.");
    }
}
