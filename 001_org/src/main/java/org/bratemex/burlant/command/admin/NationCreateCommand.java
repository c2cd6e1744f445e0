/*
 * Creates a nation from an admin command, with an existing town as its capital. The checks run in
 * order: the name is free, the capital town exists, and the capital is not already in a nation.
 * The first failure is reported and stops the command; createNation is called only when all checks
 * pass.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationCreateCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final String title = "BurlanT Admin Nation Create";

    public NationCreateCommand(NationManager nations, TownManager towns) {
        this.nations = nations;
        this.towns = towns;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation create <NationName> <CapitalTownName>");
            return;
        }
        String nationName = args[0];
        String capitalName = args[1];

        // Duplicates are detected through getNationByName, so that lookup's matching rules also
        // decide what counts as a taken name.
        if (nations.getNationByName(nationName) != null) {
            Messages.INSTANCE.sendError(commandSender, title, "A nation with the name '" + nationName + "' already exists.");
            return;
        }

        Town capital = towns.getTownByName(capitalName);
        if (capital == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + capitalName + "' not found.");
            return;
        }

        // A town already in a nation is refused as capital rather than being moved out of its
        // current nation.
        if (nations.getNationOfTown(capital) != null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + capital.getName() + "' is already in a nation.");
            return;
        }

        // Only the manager's createNation is called here; this command makes no separate save
        // call.
        nations.createNation(nationName, capital);
        Messages.INSTANCE.sendSuccess(commandSender, title, "Nation '" + nationName + "' with capital '" + capital.getName() + "' created successfully.");
    }
}
