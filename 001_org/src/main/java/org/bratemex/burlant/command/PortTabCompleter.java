/*
 * Suggests completions for the port admin command from live data: subcommand names filtered by
 * permission, town names from the town manager, and port names of the chosen town from the port
 * manager. It also offers fixed keyword lists for the price and permission arguments. Which list
 * is offered depends on the subcommand in the first argument and on how many arguments have been
 * typed. Any position not handled yields an empty list.
 */
package org.bratemex.burlant.command;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class PortTabCompleter implements TabCompleter {
    private final BurlanT plugin;
    private final TownManager townManager;
    private final PortManager portManager;

    /**
     * The town and port managers are fetched once here and kept for every completion request.
     */
    public PortTabCompleter(BurlanT plugin) {
        this.plugin = plugin;
        this.townManager = plugin.getTownManager();
        this.portManager = plugin.getPortManager();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Handle tab completion based on argument length and previous arguments.
        if (args.length == 0) {
            return (List) CollectionsKt.emptyList();
        }

        // First argument is always the sub-command
        if (args.length == 1) {
            List<String> subCommands = CollectionsKt.listOf("create", "delete", "tp", "price", "permission");
            return StringUtil.copyPartialMatches(args[0], subCommands.stream().filter(t -> sender.hasPermission("burlant.admin.port." + t)).toList(), new ArrayList());
        }

        // Town names are collected for every request with two or more arguments, before the
        // subcommand is known, and are then used by several branches below.
        final List<String> townNames = townManager.getAllTowns().stream().map(Town::getName).toList();
        String subCommand = args[0].toLowerCase(Locale.ROOT);

        switch (subCommand) {
            case "create":
            case "delete":
            case "tp":
                if (args.length == 2) {
                    return StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                }
                if (args.length >= 3) {
                    // An unknown town name returns null and drops through to break, giving no port
                    // suggestions.
                    Town town = townManager.getTownByName(args[1]);
                    if (town != null) {
                        final List<String> portNames = portManager.getPorts(town.getId()).stream()
                                .map(org.bratemex.burlant.port.Port::getName)
                                .toList();
                        // Everything from the third argument on is joined with single spaces so
                        // that port names containing spaces can be completed. For example,
                        // ["tp","Oakvale","North","Do"] gives "North Do", which matches a port
                        // "North Dock"; a limit of -1 means no truncation.
                        String partialPortName = CollectionsKt.joinToString(ArraysKt.drop(args, 2), " ", "", "", -1, "...", null);
                        return StringUtil.copyPartialMatches(partialPortName, portNames, new ArrayList());
                    }
                }
                break;

            case "price":
                if (args.length == 2) {
                    return StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                }
                if (args.length == 3) {
                    return StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("neutral", "ally", "nation", "enemy"), new ArrayList());
                }
                if (args.length == 4) {
                    // We only suggest "clear" here. The <item> is not tab-completed.
                    return StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("clear"), new ArrayList());
                }
                break;

            case "permission":
                // permission <Town> <Target> <allow|deny|clear>
                if (args.length == 2 || args.length == 3) {
                    // Both the town and the target are completed from town names, using whichever
                    // argument is being typed: args[1] at length 2, args[2] at length 3.
                    return StringUtil.copyPartialMatches(args[args.length - 1], townNames, new ArrayList());
                }
                if (args.length == 4) {
                    return StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("allow", "deny", "clear"), new ArrayList());
                }
                break;
        }

        return (List) CollectionsKt.emptyList();
    }
}
