/*
 * Supplies tab completion for the admin command, using the same subcommand names and
 * "burlant.admin.<name>" permission nodes as AdminCommand. For the first word it offers only the
 * subcommands the sender holds permission for. Later words are routed by the first argument. Town,
 * nation, player and port go to dedicated completers with that argument removed. Reload, war,
 * warzone and install offer a fixed list for the second word only. Anything else gets an empty
 * list.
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
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.TownManager;

public final class AdminTabCompleter implements TabCompleter {
    /**
     * The town manager and territory index are kept only to build the town completer in the
     * constructor.
     */
    private final TownManager townRegistry;
    private final TerritoryIndex dataStore;
    /**
     * These names double as permission suffixes through string concatenation, so each entry must
     * match a switch case and its node.
     */
    private final List<String> subcommands;
    private final TownTabCompleter townTabCompleter;
    private final NationTabCompleter nationTabCompleter;
    private final PlayerTabCompleter playerTabCompleter;
    private final PortTabCompleter portTabCompleter;

    public final List<String> onTabComplete(CommandSender sender, Command command,
                                            String alias, String[] args) {
        if (args.length == 1) {
            // Only offer the subcommands the sender is allowed to use
            List<String> allowed = new ArrayList<>();
            for (String sub : subcommands) {
                if (sender.hasPermission("burlant.admin." + sub)) {
                    allowed.add(sub);
                }
            }
            // copyPartialMatches keeps the case-insensitive prefix matches: with both permissions,
            // "wa" yields ["war", "warzone"], and an empty first word yields every allowed
            // subcommand.
            return StringUtil.copyPartialMatches(args[0], allowed, new ArrayList<String>());
        }

        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "nation":
                if (!sender.hasPermission("burlant.admin.nation")) {
                    // An empty list, rather than null, makes Bukkit show no suggestions instead of
                    // falling back to online player names.
                    return (List) CollectionsKt.emptyList();
                }
                // Dropping the subcommand lets the nested completer read its own arguments
                // starting at index 0.
                return nationTabCompleter.onTabComplete(sender, command, alias,
                        ArraysKt.drop(args, 1).toArray(new String[0]));
            case "player":
                if (!sender.hasPermission("burlant.admin.player")) {
                    return (List) CollectionsKt.emptyList();
                }
                return playerTabCompleter.onTabComplete(sender, command, alias,
                        ArraysKt.drop(args, 1).toArray(new String[0]));
            case "reload":
                if (!sender.hasPermission("burlant.admin.reload")) {
                    return (List) CollectionsKt.emptyList();
                }
                // Only the second word gets suggestions; deeper positions break out of the switch
                // and return the empty list at the end.
                if (args.length == 2) {
                    List<String> options = CollectionsKt.listOf("config", "towns", "nations", "world", "ports", "all");
                    return StringUtil.copyPartialMatches(args[1], options, new ArrayList<String>());
                }
                break;
            case "war":
                if (!sender.hasPermission("burlant.admin.war")) {
                    return (List) CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    return StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("on", "off"), new ArrayList<String>());
                }
                break;
            case "port":
                if (!sender.hasPermission("burlant.admin.port")) {
                    return (List) CollectionsKt.emptyList();
                }
                return portTabCompleter.onTabComplete(sender, command, alias,
                        ArraysKt.drop(args, 1).toArray(new String[0]));
            case "town":
                if (!sender.hasPermission("burlant.admin.town")) {
                    return (List) CollectionsKt.emptyList();
                }
                return townTabCompleter.onTabComplete(sender, command, alias,
                        ArraysKt.drop(args, 1).toArray(new String[0]));
            case "warzone":
                if (!sender.hasPermission("burlant.admin.warzone")) {
                    return (List) CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    List<String> options = CollectionsKt.listOf("create", "delete", "add", "remove", "list");
                    return StringUtil.copyPartialMatches(args[1], options, new ArrayList<String>());
                }
                break;
            case "install":
                if (!sender.hasPermission("burlant.admin.install")) {
                    return (List) CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    return StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("dynmap"), new ArrayList<String>());
                }
                break;
            default:
                break;
        }

        // Reached for unknown subcommands and for argument positions past those handled above.
        return (List) CollectionsKt.emptyList();
    }

    /**
     * The fields are assigned before the nested completers are built, because the town completer
     * is built from those field values.
     */
    public AdminTabCompleter(BurlanT plugin, TownManager townRegistry,
                             TerritoryIndex dataStore) {
        super();
        this.townRegistry = townRegistry;
        this.dataStore = dataStore;
        this.subcommands = CollectionsKt.listOf("town", "nation", "player", "reload", "war", "warzone",
                "install", "port");
        this.townTabCompleter = new TownTabCompleter(this.townRegistry, this.dataStore);
        this.nationTabCompleter = new NationTabCompleter(plugin);
        this.playerTabCompleter = new PlayerTabCompleter();
        this.portTabCompleter = new PortTabCompleter(plugin);
    }
}
