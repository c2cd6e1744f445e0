/*
 * Creates a town with a name and leader, optionally claiming a first territory that becomes both a
 * core and a claimed territory. Whether that territory argument is required comes from the town
 * manager's settings. The setting is read on every call and also shapes the usage text.
 */
package org.bratemex.burlant.command.admin;

import lombok.val;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class TownCreateCommand {
    private final TownManager townManager;
    private final TerritoryIndex territoryManager;
    private final MinimapManager minimapManager;
    private final String title;

    public TownCreateCommand(
            @NotNull final TownManager townManager,
            @NotNull final TerritoryIndex territoryManager,
            @NotNull final MinimapManager minimapManager
    ) {
        this.townManager = townManager;
        this.territoryManager = territoryManager;
        this.minimapManager = minimapManager;
        this.title = "BurlanT Admin Town Create";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        val settings = townManager.getSettings();
        val coreRequired = settings.getRequireTerritoryOnCreation();

        if (args.length < 2) {
            // The usage shows the territory as <territoryId> when it is required and as
            // [territoryId] when it is optional.
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin town create <name> <leader>" + (coreRequired ? " <territoryId>" : " [territoryId]"));
            return;
        }

        val townName = args[0];
        val leader = args[1];
        // getOrNull gives null when only a name and leader are given, which selects the
        // no-territory path.
        val territoryArg = ArraysKt.getOrNull(args, 2);

        // Duplicate names are refused by looking the name up first.
        if (townManager.getTownByName(townName) != null) {
            Messages.INSTANCE.sendError(sender, title, "A town with the name '" + townName + "' already exists.");
            return;
        }

        var tid = (Integer) null;
        // A supplied ID must parse and must not already be held by a town. Without one, creation
        // continues only when the setting does not require a territory.
        if (territoryArg != null) {
            tid = StringsKt.toIntOrNull(territoryArg);
            if (tid == null) {
                Messages.INSTANCE.sendError(sender, title, "Invalid Territory ID '" + territoryArg + "'.");
                return;
            }
            if (townManager.hasTerritory(tid)) {
                Messages.INSTANCE.sendError(sender, title, "Territory '" + tid + "' is already claimed.");
                return;
            }
        }
        else if (coreRequired) {
            Messages.INSTANCE.sendError(sender, title, "A Core Territory ID is required to create a town.");
            return;
        }

        // The save and minimap refresh run only when a territory was added; otherwise the result
        // of createTown alone stands.
        final var newTown = townManager.createTown(townName, leader);
        if (tid != null) {
            newTown.getCoreTerritories().add(tid);
            newTown.getTerritories().add(tid);
            townManager.save();
            minimapManager.refreshAll();
        }
        Messages.INSTANCE.sendSuccess(sender, title, "Town '" + townName + "' created with leader '" + leader + "'.");
    }
}
