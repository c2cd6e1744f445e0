/*
 * Handles the ports command for players. It first rejects console senders and a disabled port
 * system, then sends warp and confirm straight to WarpCommand. Every other use requires the player
 * to belong to a town. The create, delete, permission and price subcommands each check one town
 * permission before passing the remaining arguments to their own handler; all handlers are built
 * once in the constructor from the same plugin. A missing or unknown subcommand shows a help list
 * with hover text.
 */
package org.bratemex.burlant.port;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.warp.PortCreateCommand;
import org.bratemex.burlant.port.warp.PortDeleteCommand;
import org.bratemex.burlant.port.warp.PortPermissionCommand;
import org.bratemex.burlant.port.warp.PortPriceCommand;
import org.bratemex.burlant.port.warp.WarpCommand;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Every path through onCommand returns true, so Bukkit never prints the command's usage text.
 */
public final class PortCommand implements CommandExecutor {
    private final BurlanT plugin;
    private final TownManager townManager;
    private final PortCreateCommand createCommand;
    private final PortDeleteCommand deleteCommand;
    private final WarpCommand warpCommand;
    private final PortPermissionCommand permissionCommand;
    private final PortPriceCommand priceCommand;

    /**
     * The TownManager is fetched once and each subcommand handler is created up front, so all of
     * them live as long as this executor.
     */
    public PortCommand(BurlanT plugin) {
        this.plugin = plugin;
        this.townManager = this.plugin.getTownManager();
        this.createCommand = new PortCreateCommand(this.plugin);
        this.deleteCommand = new PortDeleteCommand(this.plugin);
        this.warpCommand = new WarpCommand(this.plugin);
        this.permissionCommand = new PortPermissionCommand(this.plugin);
        this.priceCommand = new PortPriceCommand(this.plugin);
    }

    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.GuideMessenger.sendError(sender, "Ports", "This command can only be used by players.");
            return true;
        }
        // The enabled flag is checked before any subcommand, warp included, so while it is off
        // every use of the command stops here.
        if (!this.plugin.getConfigManager().getPortsConfig().getEnabled()) {
            Messages.GuideMessenger.sendError(sender, "Ports", "The port system is currently disabled.");
            return true;
        }

        // warping and confirming a warp work without being in a town
        if (args.length != 0) {
            // Lower-casing with Locale.ROOT makes WARP and Warp route the same way whatever the
            // server's default locale is.
            String sub = args[0].toLowerCase(Locale.ROOT);
            if (Intrinsics.areEqual((Object) sub, (Object) "warp")) {
                // ArraysKt.drop removes the subcommand, so "/ports warp Red North" hands
                // WarpCommand [Red, North].
                this.warpCommand.warp((Player) sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                return true;
            }

            if (Intrinsics.areEqual((Object) sub, (Object) "confirm")) {
                // Here the full array is passed, so WarpCommand receives "confirm" as its first
                // argument.
                this.warpCommand.warp((Player) sender, args);
                return true;
            }
        }

        // Membership is looked up by the player's name, and a null result ends the command before
        // any management subcommand is read.
        Town town = this.townManager.getTownByMember(((Player) sender).getName());
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, "Ports", "You must be in a town to manage ports.");
            return true;
        }

        // With no arguments a town member sees the help list, while a player outside a town gets
        // the town error first.
        if (args.length == 0) {
            showHelp((Player) sender);
            return true;
        }

        String sub = args[0].toLowerCase(Locale.ROOT);
        // Each management case checks its own permission against the player's name. create and
        // delete share MANAGE_PORTS, while permission and price each use a separate permission.
        switch (sub) {
            case "create":
                if (!town.hasPermission(((Player) sender).getName(), TownPermission.MANAGE_PORTS)) {
                    Messages.GuideMessenger.sendError(sender, "Ports", "You do not have permission to create ports.");
                    return true;
                }
                // The handler receives the town found above and the arguments after the
                // subcommand; "/ports create Harbor" gives [Harbor].
                this.createCommand.execute((Player) sender, town, ArraysKt.drop(args, 1).toArray(new String[0]));
                return true;
            case "delete":
                if (!town.hasPermission(((Player) sender).getName(), TownPermission.MANAGE_PORTS)) {
                    Messages.GuideMessenger.sendError(sender, "Ports", "You do not have permission to delete ports.");
                    return true;
                }
                this.deleteCommand.execute((Player) sender, town, ArraysKt.drop(args, 1).toArray(new String[0]));
                return true;
            case "permission":
                if (!town.hasPermission(((Player) sender).getName(), TownPermission.MANAGE_PORT_PERMISSIONS)) {
                    Messages.GuideMessenger.sendError(sender, "Ports", "You do not have permission to manage port permissions.");
                    return true;
                }
                this.permissionCommand.execute((Player) sender, town, ArraysKt.drop(args, 1).toArray(new String[0]));
                return true;
            case "price":
                if (!town.hasPermission(((Player) sender).getName(), TownPermission.MANAGE_PORT_PRICING)) {
                    Messages.GuideMessenger.sendError(sender, "Ports", "You do not have permission to manage port prices.");
                    return true;
                }
                this.priceCommand.execute((Player) sender, town, ArraysKt.drop(args, 1).toArray(new String[0]));
                return true;
            default:
                // An unrecognized subcommand leaves the switch and falls through to the help list
                // below.
                break;
        }

        showHelp((Player) sender);
        return true;
    }

    /**
     * Builds one yellow line per subcommand with a gray hover tooltip and sends them under one
     * title through Messages.GuideMessenger.sendHelp. confirm has no line here, and only town
     * members reach this list.
     */
    private static void showHelp(Player player) {
        String title = "BurlanT Ports Commands";
        List<Component> components = new ArrayList<>();
        Component component = Component.text("/ports create <name>", NamedTextColor.YELLOW)
            .hoverEvent(HoverEvent.showText(Component.text("Creates a new port at your current location.", NamedTextColor.GRAY)));
        components.add(component);
        component = Component.text("/ports delete [name]", NamedTextColor.YELLOW)
            .hoverEvent(HoverEvent
                .showText(Component.text("Deletes a port. If no name is provided, deletes the port you are standing in.", NamedTextColor.GRAY)));
        components.add(component);
        component = Component.text("/ports warp <TownName> <PortName>", NamedTextColor.YELLOW)
            .hoverEvent(HoverEvent.showText(Component.text("Warps you to another town's port.", NamedTextColor.GRAY)));
        components.add(component);
        component = Component.text("/ports permission <TownName> <allow|deny|clear>", NamedTextColor.YELLOW)
            .hoverEvent(HoverEvent.showText(Component.text("Manage port access for other towns.", NamedTextColor.GRAY)));
        components.add(component);
        component = Component.text("/ports price <type> <item> <amount>", NamedTextColor.YELLOW)
            .hoverEvent(HoverEvent.showText(Component.text("Set a price for using your ports.", NamedTextColor.GRAY)));
        components.add(component);
        Messages.GuideMessenger.sendHelp(player, title, components);
    }
}
