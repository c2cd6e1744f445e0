/*
 * Routes an admin command to one of eight sub-handlers, chosen by its first argument, and shows a
 * help list when that argument is missing or not recognised. Each handler is built once in the
 * constructor and reused for every call, so any state a handler keeps carries over between
 * invocations. Before delegating, execute checks a permission node of the form
 * "burlant.admin.<name>" and passes on only the arguments after the subcommand name.
 */
package org.bratemex.burlant.command;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.command.admin.InstallCommand;
import org.bratemex.burlant.command.admin.ReloadCommand;
import org.bratemex.burlant.command.admin.WarCommand;
import org.bratemex.burlant.command.admin.WarzoneCommand;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.TownManager;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class AdminCommand {
    private final TownAdminCommand townCommand;
    private final NationAdminCommand nationCommand;
    private final ReloadCommand reloadCommand;
    private final WarCommand warCommand;
    private final WarzoneCommand warzoneCommand;
    private final PlayerAdminCommand playerCommand;
    private final InstallCommand installCommand;
    private final PortAdminCommand portCommand;

    public AdminCommand(BurlanT plugin, TownManager townManager, TerritoryIndex territoryIndex,
                        MinimapManager minimapManager) {
        // Only the town handler receives the town manager, territory index and minimap manager;
        // every other handler is built from the plugin alone.
        townCommand = new TownAdminCommand(plugin, townManager, territoryIndex, minimapManager);
        nationCommand = new NationAdminCommand(plugin);
        reloadCommand = new ReloadCommand(plugin);
        warCommand = new WarCommand(plugin);
        warzoneCommand = new WarzoneCommand(plugin);
        playerCommand = new PlayerAdminCommand(plugin);
        installCommand = new InstallCommand(plugin);
        portCommand = new PortAdminCommand(plugin);
    }

    /**
     * An empty argument array shows help and returns, so every later read of args[0] has an
     * element to read.
     */
    public final void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        // The first argument selects the subcommand; the remaining ones are handed to it
        switch (args[0].toLowerCase(Locale.ROOT)) {
            // Lowercasing with Locale.ROOT lets "Nation" or "NATION" match here too, and keeps
            // locale-specific case rules such as the Turkish dotless i from changing the match.
            case "nation":
                // A denied sender gets only the error message, with no help list, because the
                // branch returns straight away.
                if (!sender.hasPermission("burlant.admin.nation")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                // drop(args, 1) gives a list of the arguments after the subcommand, which is
                // copied back into a String array: "/badmin nation list" hands the handler
                // ["list"], and "/badmin nation" alone hands it an empty array.
                nationCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "player":
                if (!sender.hasPermission("burlant.admin.player")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                playerCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "reload":
                if (!sender.hasPermission("burlant.admin.reload")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                reloadCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "war":
                if (!sender.hasPermission("burlant.admin.war")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                // The war and warzone handlers are entered through handleWar and handleWarzone
                // rather than execute, but they receive the same trimmed argument array.
                warCommand.handleWar(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "port":
                if (!sender.hasPermission("burlant.admin.port")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                portCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "town":
                if (!sender.hasPermission("burlant.admin.town")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                townCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "warzone":
                if (!sender.hasPermission("burlant.admin.warzone")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                warzoneCommand.handleWarzone(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            case "install":
                if (!sender.hasPermission("burlant.admin.install")) {
                    Messages.INSTANCE.sendError(sender, "Permission Denied",
                            "You do not have permission to use this command.");
                    return;
                }
                installCommand.execute(sender, (String[]) ArraysKt.drop(args, 1).toArray(new String[0]));
                return;
            // Unknown names break out of the switch instead of returning, so they fall through to
            // the help call below.
            default:
                break;
        }
        // Only an unrecognised subcommand reaches this line, since every matched case returns.
        sendHelp(sender);
    }

    /**
     * Lists all eight subcommands whatever the sender's permissions, each as yellow text with a
     * gray hover description; the array order sets the display order, which differs from the order
     * of the switch.
     */
    private static void sendHelp(CommandSender sender) {
        String title = "BurlanT Admin Commands";
        // The array size has to equal the number of assignments below; a slot left unassigned
        // stays null in the list that gets sent.
        TextComponent[] lines = new TextComponent[8];
        lines[0] = Component.text("/badmin town ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manage towns.", NamedTextColor.GRAY)));
        lines[1] = Component.text("/badmin nation ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manage nations.", NamedTextColor.GRAY)));
        lines[2] = Component.text("/badmin player ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manage players.", NamedTextColor.GRAY)));
        lines[3] = Component.text("/badmin reload ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Reloads the plugin.", NamedTextColor.GRAY)));
        lines[4] = Component.text("/badmin war <on|off>", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Enables or disables wars.", NamedTextColor.GRAY)));
        lines[5] = Component.text("/badmin warzone ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manage warzones.", NamedTextColor.GRAY)));
        lines[6] = Component.text("/badmin install ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Install integrations.", NamedTextColor.GRAY)));
        lines[7] = Component.text("/badmin port ...", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manage ports.", NamedTextColor.GRAY)));

        // listOf wraps the array as a list in the same order, which sendList shows under the
        // title.
        List list = CollectionsKt.listOf(lines);
        Messages.INSTANCE.sendList(sender, title, list);
    }
}
