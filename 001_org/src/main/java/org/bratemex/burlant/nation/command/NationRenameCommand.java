/*
 * Handles the rename subcommand, in which a player whose town holds the RENAME permission in its
 * nation gives that nation a new name. The checks run in order and stop at the first failure with
 * an error message. The name changes and the nation data is saved only when no nation already has
 * the new name.
 */
package org.bratemex.burlant.nation.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class NationRenameCommand {

    private final @NotNull NationManager nationManager;
    private final @NotNull TownManager townManager;
    private final String title = "Nation Rename";

    public NationRenameCommand(@NotNull NationManager nationManager, @NotNull TownManager townManager){
        this.nationManager = nationManager;
        this.townManager = townManager;
    }

    public void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.error(sender, title, "This command can only be used by players.");
            return;
        }
        Player player = (Player) sender;

        Town playerTown = townManager.getTownByMember(player.getName());
        if (playerTown == null) {
            Messages.INSTANCE.error(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = nationManager.getNationOfTown(playerTown);
        if (nation == null) {
            Messages.INSTANCE.error(sender, title, "Your town is not part of a nation.");
            return;
        }


        // Permission is checked on the player's town, so any member of a town granted RENAME may
        // rename the nation.
        if (!nation.hasPermission(playerTown, NationPermission.RENAME)) {
            Messages.INSTANCE.error(sender, title, "You do not have permission to rename the nation.");
            return;
        }

        if (args.length < 2) {
            Messages.INSTANCE.error(sender, title, "Usage: /nation rename <NewName>");
            return;
        }

        // Only args[1] is used, so a multi-word name keeps only its first word. For example,
        // '/nation rename New Realm' renames the nation to 'New'.
        String newName = args[1];

        // Rejects a name that any nation already has; whether case differences count depends on
        // how getNationByName matches names.
        if (nationManager.getNationByName(newName) != null) {
            Messages.INSTANCE.error(sender, title, "A nation with that name already exists.");
            return;
        }

        // The old name is captured before setName so that the reply can show both names.
        String oldName = nation.getName();
        nation.setName(newName);
        // The nation is saved right after the in-memory change so that the new name persists.
        nationManager.save();
        Messages.INSTANCE.success(sender, title, "Nation '" + oldName + "' has been renamed to '" + newName + "'.");
    }
}
