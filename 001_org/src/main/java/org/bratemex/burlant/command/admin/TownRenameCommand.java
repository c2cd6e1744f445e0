/*
 * Renames a town by admin command: renameTown looks up the old name, refuses a new name that any
 * town already holds, then sets the name, saves through the TownManager and recolors the minimap
 * before confirming.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import kotlin.jvm.internal.Intrinsics;

public final class TownRenameCommand {
    private final TownManager townManager;
    private final MinimapManager mapManager;
    private final String logPrefix;

    public TownRenameCommand(TownManager townManager, MinimapManager mapManager) {
        Intrinsics.checkNotNullParameter(townManager, "");
        Intrinsics.checkNotNullParameter(mapManager, "");
        this.townManager = townManager;
        this.mapManager = mapManager;
        this.logPrefix = "BurlanT Admin Town Rename";
    }

    public final void renameTown(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        // Only args[0] and args[1] are read, so the new name is a single word and any further
        // words are ignored.
        if (args.length < 2) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin town rename <OldTownName> <NewTownName>");
            return;
        }
        String oldName = args[0];
        String newName = args[1];
        Town town = this.townManager.getTownByName(oldName);
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Town '" + oldName + "' not found.");
            return;
        }
        // Renaming a town to its own current name also fails here, because the lookup finds that
        // same town.
        if (this.townManager.getTownByName(newName) != null) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "A town with the name '" + newName + "' already exists.");
            return;
        }
        // The name is changed in memory first so that save() writes the new name and recolorAll
        // draws with it.
        town.setName(newName);
        this.townManager.save();
        this.mapManager.recolorAll();
        Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Town '" + oldName + "' has been renamed to '" + newName + "'.");
    }
}
