/*
 * Sends a player's minimap command to MinimapManager.toggleMap. A sender that is not a player,
 * such as the console, gets an error message, and no map state changes.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.minimap.MinimapManager;

public final class MinimapCommand {
    private final MinimapManager minimapManager;

    public MinimapCommand(MinimapManager minimapManager) {
        this.minimapManager = minimapManager;
    }

    public final void showMinimap(CommandSender sender) {
        if (!(sender instanceof Player)) {
            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, "Minimap", "This command can only be used by a player.");
        } else {
            this.minimapManager.toggleMap((Player) sender);
        }
    }
}
