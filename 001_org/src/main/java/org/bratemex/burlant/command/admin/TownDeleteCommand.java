/*
 * Deletes a named town through the town manager, then refreshes the minimap and reports the town's
 * stored name.
 */
package org.bratemex.burlant.command.admin;

import lombok.val;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

public final class TownDeleteCommand {
    private final TownManager townManager;
    private final MinimapManager minimapManager;
    private final String title;

    public TownDeleteCommand(@NotNull final TownManager townManager, @NotNull final MinimapManager minimapManager) {
        this.townManager = townManager;
        this.minimapManager = minimapManager;
        this.title = "BurlanT Admin Town Delete";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        // Only the first argument is used as the town name, so only a single word is searched.
        if (args.length == 0) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin town delete <TownName>");
            return;
        }

        val townName = args[0];
        val town = townManager.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(sender, title, "Town '" + townName + "' not found.");
            return;
        }

        // Copy the territories before the town is removed
        val claimedTerritories = CollectionsKt.toList(town.getTerritories());
        // The town is fetched again by its id, and removal happens only if that lookup finds it;
        // the success message is sent either way.
        val existing = townManager.getTownById(town.getId());
        if (existing != null) {
            townManager.removeTown(existing);
        }

        for (val tid : claimedTerritories) {
            minimapManager.refreshAll();
        }
        // The name comes from the town object held here, so it can differ in case from what was
        // typed.
        Messages.INSTANCE.sendSuccess(sender, title, "Town '" + town.getName() + "' has been deleted.");
    }
}
