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

    /**
     * Expects the nation name, then the capital town name; further arguments are ignored.
     */
    public final void execute(CommandSender commandSender, String[] strArr) {
        if (strArr.length < 2) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation create <NationName> <CapitalTownName>");
            return;
        }
        String str = strArr[0];
        String str2 = strArr[1];

        // Duplicate names are rejected before the town is looked up.
        if (nations.getNationByName(str) != null) {
            Messages.INSTANCE.sendError(commandSender, title, "A nation with the name '" + str + "' already exists.");
            return;
        }

        Town b = towns.getTownByName(str2);
        if (b == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + str2 + "' not found.");
            return;
        }

        // A town belongs to at most one nation, so the capital must not already be in one.
        if (nations.getNationOfTown(b) != null) {
            Messages.INSTANCE.sendError(commandSender, title, "Town '" + b.getName() + "' is already in a nation.");
            return;
        }

        nations.createNation(str, b);
        Messages.INSTANCE.sendSuccess(commandSender, title, "Nation '" + str + "' with capital '" + b.getName() + "' created successfully.");
    }
}
