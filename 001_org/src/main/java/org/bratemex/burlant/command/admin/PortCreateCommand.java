/*
 * Lets an admin create a port for a named town. After checking that a player ran it and that the
 * town exists, it joins the remaining words into one port name. It then passes the player, town
 * and name to create on the warp package's PortCreateCommand.
 */
package org.bratemex.burlant.command.admin;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class PortCreateCommand {
    @NotNull private final BurlanT plugin;
    @NotNull private final PortManager portManager;
    @NotNull private final TownManager townManager;
    @NotNull private final String title;

    public PortCreateCommand(@NotNull BurlanT plugin) {
        this.plugin = plugin;
        this.portManager = this.plugin.getPortManager();
        this.townManager = this.plugin.getTownManager();
        this.title = "BurlanT Admin Port Create";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        // Must be run by a player because the delegate's create method takes a Player.
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command must be run by a player.");
        } else if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin port create <TownName> <PortName>");
        } else {
            String townName = args[0];
            // Every word after the town name is joined with spaces, so ["Riverton","North","Dock"]
            // gives the port name "North Dock". The town name itself must be one word, and the -1
            // limit means no truncation.
            String portName = CollectionsKt.joinToString(ArraysKt.drop(args, 1), " ", "", "", -1, "...", null);
            Town town = this.townManager.getTownByName(townName);
            if (town == null) {
                Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
            } else {
                // Fully qualified because this class has the same simple name; a new creator is
                // built on each call.
                org.bratemex.burlant.port.warp.PortCreateCommand portCreator = new org.bratemex.burlant.port.warp.PortCreateCommand(this.plugin);
                String[] portArgs;
                (portArgs = new String[1])[0] = portName;
                portCreator.create((Player) sender, town, portArgs);
            }
        }

    }
}
