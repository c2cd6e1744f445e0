/*
 * Teleports the calling player to one of a named town's ports, found by a case-insensitive name
 * match among that town's ports. Only players can run it, because the move is made by casting the
 * sender to Player.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PortTeleportCommand {
    private final BurlanT plugin;
    private final PortManager portManager;
    private final TownManager townManager;
    private final String title;

    public PortTeleportCommand(@NotNull final BurlanT plugin) {
        this.plugin = plugin;
        this.portManager = plugin.getPortManager();
        this.townManager = plugin.getTownManager();
        this.title = "BurlanT Admin Port Teleport";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        // Checked first so the cast at the teleport step cannot fail.
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, title, "This command must be run by a player.");
            return;
        }

        // Two arguments are the minimum: the town and at least one word of the port name.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin port tp <TownName> <PortName>");
            return;
        }

        final var townName = args[0];
        // Port names may contain spaces, so all remaining arguments form the name
        final var portName = CollectionsKt.joinToString(ArraysKt.drop(args, 1), " ", "", "", -1, "...", null);

        final var town = townManager.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(sender, title, "Town '" + townName + "' not found.");
            return;
        }

        Port port = null;
        // Ports are looked up by the town's id, and the first whose name equals the joined
        // arguments ignoring case is used, so 'old harbor' finds 'Old Harbor'.
        for (final Port candidate : portManager.getPortsByTown(town.getId())) {
            if (StringsKt.equals(candidate.getName(), portName, true)) {
                port = candidate;
                break;
            }
        }
        // No match ends here, including when the town has no ports at all.
        if (port == null) {
            Messages.INSTANCE.sendError(sender, title, "Port '" + portName + "' not found in town '" + townName + "'.");
            return;
        }

        ((Player) sender).teleport(port.getLocation().toLocation());
        // The message echoes the port name as typed, not the port's stored capitalisation.
        Messages.INSTANCE.sendSuccess(sender, title, "Teleported to port '" + portName + "' in town '" + town.getName() + "'.");
    }
}
