/*
 * Builds tab-completion suggestions for a town command, choosing candidates by argument position,
 * by the earlier words typed, and by the sender's town membership, leadership and TownPermission
 * grants. onTabComplete looks up the sender's town once through the TownManager and then walks an
 * if/else chain keyed on the first argument: the bare subcommand list, then pvp, plot,
 * permissions, relation, color, invite, info, kick, leader, invite accept and rank. Each candidate
 * list is narrowed with Bukkit's StringUtil.copyPartialMatches, which keeps entries that start
 * with the typed text ignoring case, so an empty argument offers every candidate. Names come from
 * the TownManager, the plot and nation managers on the plugin instance, and the server's online
 * players, all read fresh on each call. Any combination that no branch handles ends in an empty
 * list, and joinWithPrefix serves only the comma-separated permission-type completion.
 */
package org.bratemex.burlant.town;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;

/**
 * Keeps no state besides the manager, so each completion re-reads towns, plots, nations and online
 * players at the moment it is asked.
 */
public final class TownTabCompleter implements TabCompleter {
    /**
     * Supplies the sender's town, the towns looked up by player name, the list of every town and
     * the settings flag that gates the rank default action.
     */
    private final TownManager townManager;

    public TownTabCompleter(TownManager townManager) {
        // A null manager is rejected here with an exception from the Kotlin runtime check, so
        // later calls can use the field without checking it.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(townManager, "");
        this.townManager = townManager;
    }

    /**
     * Returns a new list of suggestions for the argument being typed, which Bukkit passes as the
     * last element of args. Branches test args.length together with the earlier words. A
     * combination that no branch recognises, such as plot size with six arguments, drops through
     * to the empty list at the end.
     */
    public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // These locals are reused as scratch lists by several branches; no branch relies on a
        // value that another branch left in them.
        Collection choices;
        Collection candidates;
        Collection results;
        Collection collection4;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sender, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(command, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alias, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(args, "");
        // Non-player senders get nothing, and returning this early guarantees that every later
        // cast of sender to Player succeeds.
        if (!(sender instanceof Player)) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        // The player name is the key for every membership and permission query below. A null town
        // from getTownByMember selects the non-member suggestions, and several later branches
        // return empty when it is null.
        String name = ((Player) sender).getName();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "");
        Town townByMember = this.townManager.getTownByMember(name);
        // First argument: a non-member sees the founding and browsing commands, while a member
        // sees a shared set plus one subcommand for each permission they hold.
        if (args.length == 1) {
            List options = new ArrayList();
            if (townByMember == null) {
                options.add("create");
                options.add("list");
                options.add("info");
                options.add("map");
                options.add("minimap");
                // A non-member gets "invite" only when getTownsForName returns at least one town
                // for their name; the same lookup later supplies the town names after "invite
                // accept".
                if (!this.townManager.getTownsForName(name).isEmpty()) {
                    options.add("invite");
                }
            } else {
                // Every member gets these eight subcommands whatever their rank.
                options.addAll(kotlin.collections.CollectionsKt.listOf("info", "leave", "list", "map", "minimap", "spawn", "home", "deposit"));
                // Leadership is tested here by exact, case-sensitive name equality, and the same
                // test adds "leader" below. The rank and leader branches further down compare
                // names ignoring case.
                if (kotlin.jvm.internal.Intrinsics.areEqual(townByMember.getLeader(), ((Player) sender).getName())) {
                    options.add("delete");
                }
                // Each check below adds one subcommand when Town.hasPermission grants the matching
                // TownPermission to this name; whether the leader passes these checks is decided
                // inside hasPermission, not here.
                if (townByMember.hasPermission(name, TownPermission.INVITE)) {
                    options.add("invite");
                }
                if (townByMember.hasPermission(name, TownPermission.KICK)) {
                    options.add("kick");
                }
                if (townByMember.hasPermission(name, TownPermission.MANAGE_RANKS)) {
                    options.add("rank");
                }
                if (townByMember.hasPermission(name, TownPermission.CLAIM_TERRITORY)) {
                    options.add("claim");
                }
                if (townByMember.hasPermission(name, TownPermission.UNCLAIM_TERRITORY)) {
                    options.add("unclaim");
                }
                if (townByMember.hasPermission(name, TownPermission.SET_SPAWN)) {
                    options.add("setspawn");
                }
                if (townByMember.hasPermission(name, TownPermission.RENAME)) {
                    options.add("rename");
                }
                if (townByMember.hasPermission(name, TownPermission.COLOR)) {
                    options.add("color");
                }
                if (townByMember.hasPermission(name, TownPermission.INCOME)) {
                    options.add("income");
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(townByMember.getLeader(), ((Player) sender).getName())) {
                    options.add("leader");
                }
                if (townByMember.hasPermission(name, TownPermission.MANAGE_RELATIONS)) {
                    options.add("relation");
                }
                if (townByMember.hasPermission(name, TownPermission.WITHDRAW)) {
                    options.add("withdraw");
                }
                if (townByMember.hasPermission(name, TownPermission.MANAGE_PERMISSIONS)) {
                    options.add("permissions");
                }
                if (townByMember.hasPermission(name, TownPermission.MANAGE_PLOTS)) {
                    options.add("plot");
                }
                if (townByMember.hasPermission(name, TownPermission.ANNEX)) {
                    options.add("annex");
                }
                if (townByMember.hasPermission(name, TownPermission.PVP)) {
                    options.add("pvp");
                }
            }
            // distinct keeps the first occurrence of each name in insertion order, and the prefix
            // filter then applies args[0]. For example, "in" typed by a member with INVITE and
            // INCOME yields info, invite, income; minimap is not matched because only prefixes
            // count.
            choices = StringUtil.copyPartialMatches(args[0], kotlin.collections.CollectionsKt.distinct(options), new ArrayList());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
            return (List) choices;
        } else if (kotlin.text.StringsKt.equals(args[0], "pvp", true) && args.length == 2) {
            choices = StringUtil.copyPartialMatches(args[1], kotlin.collections.CollectionsKt.listOf("on", "off"), new ArrayList());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
            return (List) choices;
        } else {
            // Plot subcommands: the second word is the action, and later positions depend on it. A
            // case that does not return breaks out of the switch and continues through the
            // remaining checks; because they all need a different first word, it reaches the final
            // empty list.
            if (kotlin.text.StringsKt.equals(args[0], "plot", true)) {
                if (args.length == 2) {
                    candidates = StringUtil.copyPartialMatches(args[1], kotlin.collections.CollectionsKt.listOf("create", "delete", "permissions", "size"), new ArrayList());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                    return (List) candidates;
                }
                // Lowering with Locale.ROOT makes the action match case-insensitively and
                // independently of the default locale's case rules. Each case compares the lowered
                // word's hashCode and then confirms with equals, so only the exact action name
                // enters its branch.
                String plotAction = args[1].toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(plotAction, "");
                switch (plotAction.hashCode()) {
                    case -1352294148:
                        // create offers the two unit words at position three only.
                        if (plotAction.equals("create") && args.length == 3) {
                            results = StringUtil.copyPartialMatches(args[2], kotlin.collections.CollectionsKt.listOf("chunk", "territory"), new ArrayList());
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                            return (List) results;
                        }
                        break;
                    case -1335458389:
                        // delete, size and permissions complete plot names from the sender's own
                        // town, read by town id from the plot manager on the plugin instance. A
                        // sender with no town gets nothing.
                        if (plotAction.equals("delete") && args.length == 3 && (sender instanceof Player)) {
                            String playerName = ((Player) sender).getName();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playerName, "");
                            Town playerTown = this.townManager.getTownByMember(playerName);
                            if (playerTown != null) {
                                Iterable<Plot> plots = BurlanT.Companion.getInstance().getPlotManager().getPlotsByTown(playerTown.getId());
                                // collectionSizeOrDefault uses the real size when plots is a
                                // Collection and 10 otherwise; the value only sets the initial
                                // capacity.
                                ArrayList plotNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(plots, 10));
                                for (Plot plot : plots) {
                                    plotNames.add(plot.getName());
                                }
                                candidates = StringUtil.copyPartialMatches(args[2], plotNames, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                return (List) candidates;
                            }
                        }
                        break;
                    case 3530753:
                        // size completes three positions in turn: a plot name at position three,
                        // extend or shrink at position four, and chunk or territory at position
                        // five.
                        if (plotAction.equals("size")) {
                            switch (args.length) {
                                case 3:
                                    if ((sender instanceof Player)) {
                                        String playerName = ((Player) sender).getName();
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playerName, "");
                                        Town playerTown = this.townManager.getTownByMember(playerName);
                                        if (playerTown != null) {
                                            Iterable<Plot> plots = BurlanT.Companion.getInstance().getPlotManager().getPlotsByTown(playerTown.getId());
                                            ArrayList plotNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(plots, 10));
                                            for (Plot plot : plots) {
                                                plotNames.add(plot.getName());
                                            }
                                            candidates = StringUtil.copyPartialMatches(args[2], plotNames, new ArrayList());
                                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                            return (List) candidates;
                                        }
                                    }
                                    break;
                                // Positions four and five offer fixed words and do not look at the
                                // plot name already typed at position three.
                                case 4:
                                    candidates = StringUtil.copyPartialMatches(args[3], kotlin.collections.CollectionsKt.listOf("extend", "shrink"), new ArrayList());
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                    return (List) candidates;
                                case 5:
                                    candidates = StringUtil.copyPartialMatches(args[4], kotlin.collections.CollectionsKt.listOf("chunk", "territory"), new ArrayList());
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                    return (List) candidates;
                            }
                        }
                        break;
                    case 1133704324:
                        // plot permissions completes six positions after the action: plot name,
                        // grant or revoke, permission type, target kind, and then a name whose
                        // source depends on the target kind typed at position six.
                        if (plotAction.equals("permissions")) {
                            switch (args.length) {
                                case 3:
                                    if ((sender instanceof Player)) {
                                        String playerName = ((Player) sender).getName();
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playerName, "");
                                        Town playerTown = this.townManager.getTownByMember(playerName);
                                        if (playerTown != null) {
                                            Iterable<Plot> plots = BurlanT.Companion.getInstance().getPlotManager().getPlotsByTown(playerTown.getId());
                                            ArrayList plotNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(plots, 10));
                                            for (Plot plot : plots) {
                                                plotNames.add(plot.getName());
                                            }
                                            candidates = StringUtil.copyPartialMatches(args[2], plotNames, new ArrayList());
                                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                            return (List) candidates;
                                        }
                                    }
                                    break;
                                case 4:
                                    candidates = StringUtil.copyPartialMatches(args[3], kotlin.collections.CollectionsKt.listOf("grant", "revoke"), new ArrayList());
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                    return (List) candidates;
                                case 5:
                                    // Unlike the top-level permissions command, this position
                                    // takes a single type and offers no comma handling.
                                    candidates = StringUtil.copyPartialMatches(args[4], kotlin.collections.CollectionsKt.listOf("place", "break", "chest", "interact"), new ArrayList());
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                    return (List) candidates;
                                case 6:
                                    candidates = StringUtil.copyPartialMatches(args[5], kotlin.collections.CollectionsKt.listOf("player", "town", "nation"), new ArrayList());
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                    return (List) candidates;
                                case 7:
                                    // args[5] picks the name source. nation gives nation names
                                    // from the nation manager, player gives online player names,
                                    // and town gives every town name. Any other kind breaks out
                                    // and ends empty.
                                    String targetType = args[5].toLowerCase(Locale.ROOT);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(targetType, "");
                                    switch (targetType.hashCode()) {
                                        case -1052618937:
                                            if (targetType.equals("nation")) {
                                                Iterable<Nation> nations = BurlanT.Companion.getInstance().getNationManager().getAllNations();
                                                ArrayList nationNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(nations, 10));
                                                for (Nation nation : nations) {
                                                    nationNames.add(nation.getName());
                                                }
                                                candidates = StringUtil.copyPartialMatches(args[6], nationNames, new ArrayList());
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(candidates, "");
                                                return (List) candidates;
                                            }
                                            break;
                                        case -985752863:
                                            if (targetType.equals("player")) {
                                                results = Bukkit.getOnlinePlayers();
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                                                ArrayList playerNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(results, 10));
                                                // getOnlinePlayers returns a collection of Player,
                                                // so the cast only restates its element type for the
                                                // loop.
                                                for (Player player : (Iterable<Player>) results) {
                                                    playerNames.add(player.getName());
                                                }
                                                results = StringUtil.copyPartialMatches(args[6], playerNames, new ArrayList());
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                                                return (List) results;
                                            }
                                            break;
                                        case 3566226:
                                            if (targetType.equals("town")) {
                                                List<Town> allTowns = this.townManager.getAllTowns();
                                                ArrayList townNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allTowns, 10));
                                                for (Town town : allTowns) {
                                                    townNames.add(town.getName());
                                                }
                                                results = StringUtil.copyPartialMatches(args[6], townNames, new ArrayList());
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                                                return (List) results;
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
            // Top-level permissions uses the same word lists as the plot permissions tail, shifted
            // two positions left because no plot keyword or plot name comes first. Its second word
            // also allows list.
            if (kotlin.text.StringsKt.equals(args[0], "permissions", true)) {
                if (args.length == 2) {
                    collection4 = StringUtil.copyPartialMatches(args[1], kotlin.collections.CollectionsKt.listOf("grant", "revoke", "list"), new ArrayList());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                    return (List) collection4;
                } else if (args.length == 3) {
                    // Position three takes permission types, and commas let several types share
                    // one argument.
                    String token = args[2];
                    List permissionTypes = kotlin.collections.CollectionsKt.listOf("place", "break", "chest", "interact");
                    List completions = new ArrayList();
                    // A comma-separated list completes only its last entry and keeps the entries before it
                    if (kotlin.text.StringsKt.contains(token, ',', false)) {
                        char[] separators = new char[]{','};
                        // split keeps empty pieces, so a token that ends in a comma has an empty
                        // last piece that matches every remaining type. For example, "place,"
                        // gives typedTypes [place] and lastToken "", which completes to
                        // "place,break", "place,chest" and "place,interact".
                        List typedTypes = kotlin.collections.CollectionsKt.dropLast(kotlin.text.StringsKt.split(token, separators, false, 0), 1);
                        char[] separators2 = new char[]{','};
                        String lastToken = (String) kotlin.collections.CollectionsKt.last(kotlin.text.StringsKt.split(token, separators2, false, 0));
                        Iterable<String> iterable = permissionTypes;
                        choices = new ArrayList();
                        for (String type : iterable) {
                            // Types already typed are left out so none is suggested twice. Typed
                            // entries that are not known types stay in the prefix but remove
                            // nothing.
                            if (!typedTypes.contains(type)) {
                                choices.add(type);
                            }
                        }
                        // completions is the target collection and is filled in place, so the
                        // return value is not needed.
                        StringUtil.copyPartialMatches(lastToken, choices, completions);
                        // A suggestion replaces the whole argument, so each match is rewritten to
                        // carry the typed prefix. For example, "place,br" completes to
                        // "place,break".
                        completions.replaceAll((UnaryOperator<String>) entry -> joinWithPrefix(typedTypes, entry));
                    } else {
                        StringUtil.copyPartialMatches(token, permissionTypes, completions);
                    }
                    return completions;
                } else if (args.length == 4) {
                    collection4 = StringUtil.copyPartialMatches(args[3], kotlin.collections.CollectionsKt.listOf("player", "town", "nation"), new ArrayList());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                    return (List) collection4;
                } else if (args.length > 4) {
                    String targetType = args[3].toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(targetType, "");
                    switch (targetType.hashCode()) {
                        case -1052618937:
                            if (targetType.equals("nation")) {
                                Iterable<Nation> nations = BurlanT.Companion.getInstance().getNationManager().getAllNations();
                                ArrayList nationNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(nations, 10));
                                for (Nation nation : nations) {
                                    nationNames.add(nation.getName());
                                }
                                // Nation names come from the nation manager on the plugin
                                // instance, like the plot branch.
                                collection4 = StringUtil.copyPartialMatches(kotlin.collections.ArraysKt.last(args), nationNames, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                            break;
                        case -985752863:
                            if (targetType.equals("player")) {
                                collection4 = Bukkit.getOnlinePlayers();
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                Iterable<Player> onlinePlayers = (Iterable<Player>) collection4;
                                ArrayList playerNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(onlinePlayers, 10));
                                for (Player player : onlinePlayers) {
                                    playerNames.add(player.getName());
                                }
                                collection4 = StringUtil.copyPartialMatches(kotlin.collections.ArraysKt.last(args), playerNames, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                            break;
                        case 3566226:
                            if (targetType.equals("town")) {
                                List<Town> allTowns = this.townManager.getAllTowns();
                                ArrayList townNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allTowns, 10));
                                for (Town town : allTowns) {
                                    townNames.add(town.getName());
                                }
                                collection4 = StringUtil.copyPartialMatches(kotlin.collections.ArraysKt.last(args), townNames, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                            break;
                    }
                }
            }
            // relation takes another town at position two. The sender's own town name is removed;
            // a sender with no town is compared against null, so every name remains.
            if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "relation", true)) {
                Iterable<Town> allTowns = this.townManager.getAllTowns();
                ArrayList townNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allTowns, 10));
                for (Town town : allTowns) {
                    townNames.add(town.getName());
                }
                List otherTownNames = new ArrayList();
                for (Object townName : townNames) {
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(townName, townByMember != null ? townByMember.getName() : null)) {
                        otherTownNames.add(townName);
                    }
                }
                choices = StringUtil.copyPartialMatches(args[1], otherTownNames, new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
                return (List) choices;
            } else if (args.length == 3 && kotlin.text.StringsKt.equals(args[0], "relation", true)) {
                // Position three is one of the three relation kinds, offered to anyone without a
                // permission check.
                choices = StringUtil.copyPartialMatches(args[2], kotlin.collections.CollectionsKt.listOf("ally", "enemy", "neutral"), new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
                return (List) choices;
            } else if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "color", true)) {
                // The single candidate "#" matches only when args[1] is empty or exactly "#"; once
                // more text follows the "#", nothing is offered.
                choices = StringUtil.copyPartialMatches(args[1], kotlin.collections.CollectionsKt.listOf("#"), new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
                return (List) choices;
            } else if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "invite", true)) {
                List suggestions = new ArrayList();
                if (townByMember == null) {
                    // The receiver here is "accept", so the test asks whether the typed text is a
                    // prefix of "accept", ignoring case: "Acc" passes and "accepts" does not.
                    if (!this.townManager.getTownsForName(name).isEmpty() && kotlin.text.StringsKt.startsWith("accept", args[1], true)) {
                        suggestions.add("accept");
                    }
                } else {
                    if (townByMember.hasPermission(name, TownPermission.INVITE)) {
                        results = Bukkit.getOnlinePlayers();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                        candidates = new ArrayList();
                        for (Object onlinePlayer : results) {
                            Player player = (Player) onlinePlayer;
                            String playerName = player.getName();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playerName, "");
                            // Every online player costs one getTownByMember lookup, so the work
                            // grows with the number of players online.
                            if (this.townManager.getTownByMember(playerName) == null && !kotlin.jvm.internal.Intrinsics.areEqual(player.getName(), ((Player) sender).getName())) {
                                candidates.add(onlinePlayer);
                            }
                        }
                        // The players that pass the filter are mapped to their names before prefix
                        // matching, and the matches are written straight into suggestions.
                        results = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(candidates, 10));
                        for (Player invitee : (Iterable<Player>) candidates) {
                            results.add(invitee.getName());
                        }
                        StringUtil.copyPartialMatches(args[1], results, suggestions);
                    }
                }
                return suggestions;
            } else if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "info", true)) {
                List<Town> allTowns = this.townManager.getAllTowns();
                ArrayList townNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allTowns, 10));
                for (Town town : allTowns) {
                    townNames.add(town.getName());
                }
                choices = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(choices, "");
                return (List) choices;
            } else if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "kick", true)) {
                // kick needs membership and the KICK permission. It offers members other than the
                // sender and the leader, compared by exact, case-sensitive equality.
                if (townByMember == null || !townByMember.hasPermission(((Player) sender).getName(), TownPermission.KICK)) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
                Iterable members = townByMember.getAllMembers();
                collection4 = new ArrayList();
                for (Object member : members) {
                    if (!(kotlin.jvm.internal.Intrinsics.areEqual(member, ((Player) sender).getName()) || kotlin.jvm.internal.Intrinsics.areEqual(member, townByMember.getLeader()))) {
                        collection4.add(member);
                    }
                }
                collection4 = StringUtil.copyPartialMatches(args[1], collection4, new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                return (List) collection4;
            } else if (args.length == 2 && kotlin.text.StringsKt.equals(args[0], "leader", true)) {
                // Only the current leader, matched ignoring case, gets suggestions. All other
                // members are offered as the new leader.
                if (townByMember == null || !kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
                Iterable members = townByMember.getAllMembers();
                collection4 = new ArrayList();
                for (Object member : members) {
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(member, ((Player) sender).getName())) {
                        collection4.add(member);
                    }
                }
                collection4 = StringUtil.copyPartialMatches(args[1], collection4, new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                return (List) collection4;
            } else if (args.length == 3 && kotlin.text.StringsKt.equals(args[0], "invite", true) && kotlin.text.StringsKt.equals(args[1], "accept", true) && townByMember == null) {
                Iterable<Town> townsForName = this.townManager.getTownsForName(name);
                ArrayList invitingTownNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(townsForName, 10));
                for (Town town : townsForName) {
                    invitingTownNames.add(town.getName());
                }
                collection4 = StringUtil.copyPartialMatches(args[2], invitingTownNames, new ArrayList());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                return (List) collection4;
            } else if (kotlin.text.StringsKt.equals(args[0], "rank", true)) {
                Collection assignable;
                if (townByMember == null) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
                if (!townByMember.hasPermission(name, TownPermission.MANAGE_RANKS)) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    // A mutable list is needed because the leader-only actions are appended to it.
                    List rankActions = kotlin.collections.CollectionsKt.mutableListOf("create", "delete", "assign", "unassign", "permission");
                    if (kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                        rankActions.add("property");
                        rankActions.add("color");
                        if (this.townManager.getSettings().getLeaderCanSetDefaultRank()) {
                            rankActions.add("default");
                        }
                    }
                    collection4 = StringUtil.copyPartialMatches(args[1], rankActions, new ArrayList());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                    return (List) collection4;
                }
                // Actions are matched with the same lowered hashCode-then-equals dispatch as the
                // plot actions.
                String rankAction = args[1].toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rankAction, "");
                switch (rankAction.hashCode()) {
                    case -1408204561:
                        if (rankAction.equals("assign")) {
                            // At position three, assign offers members other than the sender and
                            // the leader.
                            if (args.length == 3) {
                                Iterable members = townByMember.getAllMembers();
                                collection4 = new ArrayList();
                                for (Object member : members) {
                                    if (!(kotlin.jvm.internal.Intrinsics.areEqual(member, ((Player) sender).getName()) || kotlin.jvm.internal.Intrinsics.areEqual(member, townByMember.getLeader()))) {
                                        collection4.add(member);
                                    }
                                }
                                collection4 = StringUtil.copyPartialMatches(args[2], collection4, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            } else if (args.length == 4) {
                                // Officer and Member always come first. The leader then sees every
                                // custom rank name, while others see only ranks whose canAssign is
                                // true, kept in the iteration order of the custom rank map.
                                List baseRanks = kotlin.collections.CollectionsKt.listOf("Officer", "Member");
                                if (kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                                    assignable = townByMember.getCustomRanks().keySet();
                                } else {
                                    Map customRanks = townByMember.getCustomRanks();
                                    Map linkedHashMap = new LinkedHashMap();
                                    for (Map.Entry entry : (Set<Map.Entry>) customRanks.entrySet()) {
                                        if (((CustomRank) entry.getValue()).getCanAssign()) {
                                            linkedHashMap.put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                    assignable = linkedHashMap.keySet();
                                }
                                // plus builds a new list from the two parts, so the rank map's key
                                // set is only read.
                                List ranks = kotlin.collections.CollectionsKt.plus((Collection) baseRanks, (Iterable) assignable);
                                collection4 = StringUtil.copyPartialMatches(args[3], ranks, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                        }
                        break;
                    case -1335458389:
                        // delete completes custom rank names only, so the built-in Officer and
                        // Member are not offered.
                        if (rankAction.equals("delete") && args.length == 3) {
                            collection4 = StringUtil.copyPartialMatches(args[2], townByMember.getCustomRanks().keySet(), new ArrayList());
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                            return (List) collection4;
                        }
                        break;
                    case -993141291:
                        if (rankAction.equals("property")) {
                            // property is leader-only. It completes a rank name, then the single
                            // property canAssign, then true or false.
                            if (!kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                                return kotlin.collections.CollectionsKt.emptyList();
                            }
                            if (args.length == 3) {
                                collection4 = StringUtil.copyPartialMatches(args[2], townByMember.getCustomRanks().keySet(), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            } else if (args.length == 4) {
                                collection4 = StringUtil.copyPartialMatches(args[3], kotlin.collections.CollectionsKt.listOf("canAssign"), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            } else if (args.length == 5) {
                                collection4 = StringUtil.copyPartialMatches(args[4], kotlin.collections.CollectionsKt.listOf("true", "false"), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                        }
                        break;
                    case -521701176:
                        // unassign offers officers plus players who hold a custom rank. The leader
                        // gets all of them; others get only holders whose rank has canAssign true.
                        // The sender and the leader are removed afterwards.
                        if (rankAction.equals("unassign") && args.length == 3) {
                            if (kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                                // SetsKt.plus returns a set, so a name that is both an officer and
                                // a custom-rank holder appears only once.
                                assignable = kotlin.collections.SetsKt.plus(townByMember.getOfficers(), (Iterable) townByMember.getPlayerCustomRanks().keySet());
                            } else {
                                Map playerCustomRanks = townByMember.getPlayerCustomRanks();
                                Map linkedHashMap2 = new LinkedHashMap();
                                for (Map.Entry entry2 : (Set<Map.Entry>) playerCustomRanks.entrySet()) {
                                    // Each value in playerCustomRanks is looked up as a key in
                                    // getCustomRanks. A rank name with no entry there counts as
                                    // not assignable, so its holder is left out.
                                    CustomRank customRank = (CustomRank) townByMember.getCustomRanks().get(entry2.getValue());
                                    if (customRank != null ? customRank.getCanAssign() : false) {
                                        linkedHashMap2.put(entry2.getKey(), entry2.getValue());
                                    }
                                }
                                assignable = kotlin.collections.SetsKt.plus(townByMember.getOfficers(), (Iterable) linkedHashMap2.keySet());
                            }
                            List unassignTargets = new ArrayList();
                            for (Object holder : assignable) {
                                if (!(kotlin.jvm.internal.Intrinsics.areEqual(holder, ((Player) sender).getName()) || kotlin.jvm.internal.Intrinsics.areEqual(holder, townByMember.getLeader()))) {
                                    unassignTargets.add(holder);
                                }
                            }
                            collection4 = StringUtil.copyPartialMatches(args[2], unassignTargets, new ArrayList());
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                            return (List) collection4;
                        }
                        break;
                    case -517618225:
                        if (rankAction.equals("permission")) {
                            // permission completes a rank name, then every TownPermission constant
                            // in lowercase, then allow or deny. For example, MANAGE_RANKS is
                            // offered as "manage_ranks".
                            if (args.length == 3) {
                                collection4 = StringUtil.copyPartialMatches(args[2], townByMember.getCustomRanks().keySet(), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            } else if (args.length == 4) {
                                TownPermission[] permissions = TownPermission.allValues();
                                results = new ArrayList(permissions.length);
                                for (TownPermission permission : permissions) {
                                    String permissionName = permission.name().toLowerCase(Locale.ROOT);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(permissionName, "");
                                    results.add(permissionName);
                                }
                                results = StringUtil.copyPartialMatches(args[3], results, new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(results, "");
                                return (List) results;
                            } else if (args.length == 5) {
                                collection4 = StringUtil.copyPartialMatches(args[4], kotlin.collections.CollectionsKt.listOf("allow", "deny"), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                        }
                        break;
                    case 94842723:
                        // color is leader-only. It completes a rank name at position three and "#"
                        // at position four.
                        if (rankAction.equals("color")) {
                            if (!kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true)) {
                                return kotlin.collections.CollectionsKt.emptyList();
                            }
                            if (args.length == 3) {
                                collection4 = StringUtil.copyPartialMatches(args[2], townByMember.getCustomRanks().keySet(), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            } else if (args.length == 4) {
                                collection4 = StringUtil.copyPartialMatches(args[3], kotlin.collections.CollectionsKt.listOf("#"), new ArrayList());
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                                return (List) collection4;
                            }
                        }
                        break;
                    case 1544803905:
                        // default needs leadership, the setting and position three. "Member" is
                        // offered ahead of the custom rank names, and "Officer" is not offered.
                        if (rankAction.equals("default") && args.length == 3 && kotlin.text.StringsKt.equals(townByMember.getLeader(), ((Player) sender).getName(), true) && this.townManager.getSettings().getLeaderCanSetDefaultRank()) {
                            List defaultCandidates = kotlin.collections.CollectionsKt.plus((Collection) kotlin.collections.CollectionsKt.listOf("Member"), (Iterable) townByMember.getCustomRanks().keySet());
                            collection4 = StringUtil.copyPartialMatches(args[2], defaultCandidates, new ArrayList());
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection4, "");
                            return (List) collection4;
                        }
                        break;
                }
            }
            // Reached by every combination not handled above, including unknown first words and
            // arguments past the last handled position.
            return kotlin.collections.CollectionsKt.emptyList();
        }
    }

    /**
     * Rebuilds the whole comma list for one completion: typedTypes joined by commas, then "," and
     * the completion. A limit of -1 means no truncation, so "..." never appears. For example,
     * [place, chest] with "break" gives "place,chest,break", and a bare "," gives typedTypes [""]
     * and results such as ",break".
     */
    private static final String joinWithPrefix(List typedTypes, String completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typedTypes, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "");
        return kotlin.collections.CollectionsKt.joinToString(typedTypes, ",", "", "", -1, "...", null) + "," + completion;
    }
}
