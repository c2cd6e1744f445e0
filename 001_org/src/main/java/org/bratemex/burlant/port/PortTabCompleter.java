/*
 * Suggests completions for the ports command to players only. The typed text is matched against a
 * candidate list chosen by subcommand and argument position, using StringUtil.copyPartialMatches.
 * Candidates come from the plugin's TownManager (town names and the player's own town), its
 * PortManager (a town's port names), fixed keyword lists and Bukkit's Material enum. The
 * subcommand blocks are tried in turn, and any position none of them handles ends in an empty
 * list.
 */
package org.bratemex.burlant.port;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class PortTabCompleter implements TabCompleter {
    private final BurlanT plugin;

    public PortTabCompleter(BurlanT plugin) {
        this.plugin = plugin;
    }

    public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Console senders get an empty list at once.
        if (!(sender instanceof Player)) {
            return CollectionsKt.emptyList();
        }
        if (args.length == 1) {
            // The first argument completes against six subcommands, including confirm, which the
            // help list does not show.
            List<String> subcommands = CollectionsKt.listOf("create", "delete", "warp", "permission", "price", "confirm");
            List<String> result = new ArrayList<>();
            // copyPartialMatches keeps candidates that start with the typed text, ignoring case,
            // so "p" yields permission and price.
            return StringUtil.copyPartialMatches(args[0], subcommands, result);
        }

        String sub = args[0].toLowerCase(Locale.ROOT);
        // delete completes only its second argument, using the port names of the player's own
        // town. If the player has no town, the checks below run and none of them matches delete.
        if (Intrinsics.areEqual(sub, "delete") && args.length == 2) {
            TownManager townManager = this.plugin.getTownManager();
            Town town = townManager.getTownByMember(((Player) sender).getName());
            if (town != null) {
                Iterable<Port> ports = this.plugin.getPortManager().getTownPorts(town.getId());
                // collectionSizeOrDefault sizes the list to the collection's size, or to 10 when
                // the ports value is only an Iterable.
                Collection<String> portNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ports, 10));
                for (Port port : ports) {
                    portNames.add(port.getName());
                }
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[1], portNames, result);
            }
        }

        sub = args[0].toLowerCase(Locale.ROOT);
        if (Intrinsics.areEqual(sub, "warp")) {
            // The second warp argument offers every town's name, not only towns whose ports the
            // player may use.
            if (args.length == 2) {
                Iterable<Town> towns = this.plugin.getTownManager().getAllTowns();
                Collection<String> townNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(towns, 10));
                for (Town town : towns) {
                    townNames.add(town.getName());
                }
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[1], townNames, result);
            }

            Town target;
            // From the third argument on, the town is looked up by the exact text in args[1]; an
            // unknown town name gives no suggestions.
            if (args.length >= 3 && (target = this.plugin.getTownManager().getTownByName(args[1])) != null) {
                Iterable<Port> ports = this.plugin.getPortManager().getTownPorts(target.getId());
                Collection<String> portNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ports, 10));
                for (Port port : ports) {
                    portNames.add(port.getName());
                }
                // port names may contain spaces, so everything after the town name is matched
                String portName = CollectionsKt.joinToString(ArraysKt.drop(args, 2), " ", "", "", -1, "...", null);
                // For args [warp, Red, North, Ha] the text matched is "North Ha"; a limit of -1
                // means the join is never cut short with "...".
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(portName, portNames, result);
            }
        }

        sub = args[0].toLowerCase(Locale.ROOT);
        if (Intrinsics.areEqual(sub, "permission")) {
            if (args.length == 2) {
                TownManager townManager = this.plugin.getTownManager();
                // town may be null here. The comparison below then checks each name against null,
                // which no name equals, so every town is offered.
                Town town = townManager.getTownByMember(((Player) sender).getName());
                Iterable<Town> towns = this.plugin.getTownManager().getAllTowns();
                Collection<String> townNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(towns, 10));
                for (Town other : towns) {
                    townNames.add(other.getName());
                }

                // the player's own town is left out
                Collection<String> otherTownNames = new ArrayList<>();
                for (String townName : townNames) {
                    // Names are compared ignoring case, so a player in town "red" also does not
                    // see "Red".
                    if (!StringsKt.equals(townName, town != null ? town.getName() : null, true)) {
                        otherTownNames.add(townName);
                    }
                }

                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[1], otherTownNames, result);
            }

            if (args.length == 3) {
                // The third permission argument completes to one of the three actions.
                List<String> options = CollectionsKt.listOf("allow", "deny", "clear");
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[2], options, result);
            }
        }

        sub = args[0].toLowerCase(Locale.ROOT);
        if (Intrinsics.areEqual(sub, "price")) {
            if (args.length == 2) {
                // The second price argument completes to one of four price types.
                List<String> priceType = CollectionsKt.listOf("neutral", "ally", "nation", "enemy");
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[1], priceType, result);
            }

            if (args.length == 3) {
                // Every Material constant name is offered in enum order; typing "DIAM" narrows the
                // list to names that start with DIAM.
                Material[] materials = Material.values();
                Collection<String> materialNames = new ArrayList<>(materials.length);
                for (Material material : materials) {
                    materialNames.add(material.name());
                }
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[2], materialNames, result);
            }

            if (args.length == 4) {
                // The amount has no real candidates. The "<amount>" placeholder appears only while
                // the typed text is a prefix of it, such as empty text or "<".
                List<String> amount = CollectionsKt.listOf("<amount>");
                List<String> result = new ArrayList<>();
                return StringUtil.copyPartialMatches(args[3], amount, result);
            }
        }

        return CollectionsKt.emptyList();
    }
}
