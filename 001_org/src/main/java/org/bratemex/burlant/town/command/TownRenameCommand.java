/*
 * Renames the sender's town to args[1] once the player is confirmed as a town member with RENAME
 * permission and no town already answers to the new name; the change is persisted with
 * TownManager.save().
 */
package org.bratemex.burlant.town.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class TownRenameCommand {
    private final TownManager town;
    private final String title;

    public TownRenameCommand(TownManager town) {
        this.town = town;
        this.title = "Town Rename";
    }

    /**
     * Membership and permission are checked before the argument count, so a non-member who gives
     * no name sees "not in a town" rather than the usage text. Only args[1] is read, so any
     * further words are ignored and a multi-word name keeps only its first word.
     */
    public final void rename(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be used by players.");
            return;
        }
        TownManager townManager = this.town;
        String name = ((Player)sender).getName();
        Town senderTown = townManager.getTownByMember(name);
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "You are not in a town.");
            return;
        }
        String name1 = ((Player)sender).getName();
        if (!senderTown.hasPermission(name1, TownPermission.RENAME)) {
            Messages.INSTANCE.sendError(sender, this.title, "You do not have permission to rename the town.");
            return;
        }
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /town rename <NewTownName>");
            return;
        }
        String newName = args[1];
        String newName2 = newName;
        // Uniqueness rests entirely on getTownByName. If that lookup returns the sender's own town
        // for the new name, the rename is refused as well.
        if (this.town.getTownByName(newName2) != null) {
            Messages.INSTANCE.sendError(sender, this.title, "A town with the name '&e" + newName + "&c' already exists.");
            return;
        }
        // The old name is read before setName so the confirmation can show both names.
        String oldName = senderTown.getName();
        senderTown.setName(newName2);
        this.town.save();
        Messages.INSTANCE.sendSuccess(sender, this.title, "Town '" + oldName + "' has been renamed to '" + newName + "'.");
    }
}
