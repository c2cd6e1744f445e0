/*
 * Deletes one port of a named town for an admin. It resolves the town, then scans the ports
 * PortManager lists for that town id for the first whose name matches. It asks PortManager to
 * remove that port. If the town or the port is not found, it ends with an error.
 */
package org.bratemex.burlant.command.admin;

import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class PortDeleteCommand {
    @NotNull private final BurlanT plugin;
    @NotNull private final PortManager portManager;
    @NotNull private final TownManager townManager;
    @NotNull private final String title;

    public PortDeleteCommand(@NotNull BurlanT plugin) {
        this.plugin = plugin;
        this.portManager = this.plugin.getPortManager();
        this.townManager = this.plugin.getTownManager();
        this.title = "BurlanT Admin Port Delete";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin port delete <TownName> <PortName>");
        } else {
            String townName = args[0];
            // Joined the same way as on creation: the words after the town name form the port
            // name, so multi-word names like "North Dock" can be deleted.
            String portName = CollectionsKt.joinToString(ArraysKt.drop(args, 1), " ", "", "", -1, "...", null);
            Town town = this.townManager.getTownByName(townName);
            if (town == null) {
                Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
            } else {
                // Only this town's ports are searched, so a port with the same name in another
                // town is never removed.
                Iterable ports = (Iterable) this.portManager.getPortsByTownId(town.getId());
                Iterator iterator = ports.iterator();

                // First port of the town whose name matches, ignoring case
                Object match;
                while (true) {
                    if (!iterator.hasNext()) {
                        // Running out of ports leaves match null, which leads to the not-found
                        // reply.
                        match = null;
                        break;
                    }

                    Object element = iterator.next();
                    Port port = (Port) element;
                    if (StringsKt.equals(port.getName(), portName, true)) {
                        match = element;
                        break;
                    }
                }

                Port portToDelete = (Port) match;
                if (portToDelete == null) {
                    Messages.INSTANCE.sendError(sender, this.title, "Port '" + portName + "' not found in town '" + townName + "'.");
                } else {
                    // Removal is left to PortManager; the reply echoes the name as typed, which
                    // may differ in case from the stored name.
                    this.portManager.removePort(portToDelete);
                    Messages.INSTANCE.send(sender, this.title, "Port '" + portName + "' in town '" + town.getName() + "' has been deleted.");
                }
            }
        }

    }
}
