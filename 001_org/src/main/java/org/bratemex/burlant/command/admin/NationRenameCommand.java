/*
 * Renames a nation for an admin. The first argument picks an existing nation by name and the
 * second becomes its new name. The nation store is saved before the sender gets a confirmation.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.jetbrains.annotations.NotNull;

public final class NationRenameCommand {
    @NotNull private final NationManager nationManager;
    @NotNull private final String title;

    public NationRenameCommand(@NotNull NationManager nationManager) {
        this.nationManager = nationManager;
        this.title = "BurlanT Admin Nation Rename";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        // Arguments past the second are ignored, so a new name cannot contain spaces.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin nation rename <OldName> <NewName>");
            return;
        }

        String oldName = args[0];
        String newName = args[1];
        Nation nation = this.nationManager.getNationByName(oldName);
        if (nation == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Nation '" + oldName + "' not found.");
            return;
        }

        // A name already held by any nation is refused, which keeps names unique for the name
        // lookups used across these commands.
        if (this.nationManager.getNationByName(newName) != null) {
            Messages.INSTANCE.sendError(sender, this.title, "A nation with the name '" + newName + "' already exists.");
            return;
        }

        nation.setName(newName);
        // Saving comes after setName so that the stored data holds the new name; the reply repeats
        // both names as they were typed.
        this.nationManager.save();
        Messages.INSTANCE.send(sender, this.title, "Renamed nation '" + oldName + "' to '" + newName + "'.");
    }
}
