/*
 * Takes a town out of its nation from an admin command. The nation is found from the town itself,
 * so only the town name is needed. The town must be in a nation and must not be that nation's
 * capital. After removeTownFromNation, the minimap is recolored.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationMemberRemoveCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final MinimapManager minimap;
    private final String title = "BurlanT Admin Nation Member Remove";

    public NationMemberRemoveCommand(NationManager nations, TownManager towns, MinimapManager minimap) {
        this.nations = nations;
        this.towns = towns;
        this.minimap = minimap;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        // An array length is never negative, so this check is the same as testing for no
        // arguments.
        if (args.length <= 0) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation member remove <TownName>");
            return;
        }

        String townName = args[0];
        
        Town town = towns.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + townName + "' not found.");
            return;
        }

        // The nation is looked up from the town, so the admin does not have to type the nation's
        // name.
        Nation nation = nations.getNationOfTown(town);
        if (nation == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + town.getName() + "' is not in a nation.");
            return;
        }

        // The capital is refused, so the nation's capital id is never left naming a town this
        // command has removed.
        if (nation.getCapitalTownId() == town.getId()) {
            Messages.INSTANCE.sendError(commandSender, title, "You cannot remove the capital town from a nation. Delete the nation instead.");
            return;
        }

        nations.removeTownFromNation(town, nation);
        // Recoloring follows the removal, so the map reflects the town no longer being in the
        // nation.
        minimap.recolorAll();
        Messages.INSTANCE.sendSuccess(commandSender, title, "Forcibly removed town '" + town.getName() + "' from nation '" + nation.getName() + "'.");
    }
}
