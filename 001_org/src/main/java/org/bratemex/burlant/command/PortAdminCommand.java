/*
 * Dispatches the port administration subcommands create, delete, tp, price and permission to their
 * own handler objects after checking a per-subcommand permission. Each handler is built once from
 * the plugin in the constructor, reused for every call, and receives the arguments with the
 * subcommand name removed. An empty argument list shows a hover-annotated help list. So does a
 * name that the sender has permission for but that no case matches.
 */
package org.bratemex.burlant.command;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.command.admin.PortCreateCommand;
import org.bratemex.burlant.command.admin.PortDeleteCommand;
import org.bratemex.burlant.command.admin.PortPermissionCommand;
import org.bratemex.burlant.command.admin.PortPriceCommand;
import org.bratemex.burlant.command.admin.PortTeleportCommand;
import org.bratemex.burlant.messaging.Messages;
import kotlin.collections.ArraysKt;

public final class PortAdminCommand {
    private final PortCreateCommand createCommand;
    private final PortDeleteCommand deleteCommand;
    private final PortTeleportCommand teleportCommand;
    private final PortPriceCommand priceCommand;
    private final PortPermissionCommand permissionCommand;
    private final String title = "BurlanT Admin Port";

    /**
     * All five handlers are created here, once per PortAdminCommand, so the same instances serve
     * every later execute call.
     */
    public PortAdminCommand(BurlanT plugin) {
        this.createCommand = new PortCreateCommand(plugin);
        this.deleteCommand = new PortDeleteCommand(plugin);
        this.teleportCommand = new PortTeleportCommand(plugin);
        this.priceCommand = new PortPriceCommand(plugin);
        this.permissionCommand = new PortPermissionCommand(plugin);
    }

    public final void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        String subCommand = args[0].toLowerCase(Locale.ROOT);
        // The node uses the lowercased name as typed, so "TP" checks burlant.admin.port.tp.
        // Because the check comes before the switch, an unrecognised name without a matching node
        // gets the permission error rather than help.
        String permission = "burlant.admin.port." + subCommand;

        if (!sender.hasPermission(permission)) {
            Messages.GuideMessenger.sendError(sender, title, "You do not have permission to use this command.");
            return;
        }

        String[] subArgs;
        // The switch compares the lowercased name, so matching ignores case. Every case strips
        // args[0]: for example, ["price","Oakvale","ally","clear"] passes
        // ["Oakvale","ally","clear"] to the price handler.
        switch (subCommand) {
            case "create" -> {
                subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
                createCommand.execute(sender, subArgs);
            }
            case "delete" -> {
                subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
                deleteCommand.execute(sender, subArgs);
            }
            case "tp" -> {
                subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
                teleportCommand.execute(sender, subArgs);
            }
            case "price" -> {
                subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
                priceCommand.execute(sender, subArgs);
            }
            case "permission" -> {
                subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
                permissionCommand.execute(sender, subArgs);
            }
            // Reached only after the permission check has passed for the unrecognised name.
            default -> sendHelp(sender);
        }
    }

    /**
     * Each line shows the usage in yellow with a gray hover text explaining it; the entries mirror
     * the five switch cases above.
     */
    private static void sendHelp(CommandSender sender) {
        List<Component> lines = Arrays.asList(
                Component.text("/badmin port create <TownName> <PortName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Creates a new port for a town at your location.", NamedTextColor.GRAY))),
                Component.text("/badmin port delete <TownName> <PortName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Deletes a specific port from a town.", NamedTextColor.GRAY))),
                Component.text("/badmin port tp <TownName> <PortName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Teleports you to a specific port.", NamedTextColor.GRAY))),
                Component.text("/badmin port price <Town> <type> <item> <amount>|clear", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Sets or clears the price for using a town's ports.", NamedTextColor.GRAY))),
                Component.text("/badmin port permission <Town> <Target> <allow|deny|clear>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Sets port permissions for a town.", NamedTextColor.GRAY)))
        );
        Messages.GuideMessenger.sendList(sender, "BurlanT Admin Port Commands", lines);
    }
}
