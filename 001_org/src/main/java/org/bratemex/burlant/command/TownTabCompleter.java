/*
 * Supplies tab-completion suggestions for an administrative town command, picking candidates from
 * the position of the argument being typed and the words already entered. The first argument is
 * matched against a fixed subcommand list filtered by the sender's permissions. Later positions
 * are dispatched on the lower-cased subcommand, and the member and rank branches dispatch again on
 * the second word. Candidates come from live state: towns, members, ranks and territory ownership
 * from TownManager, all territories from TerritoryIndex, and online player names from Bukkit.
 * Every non-empty result is produced by StringUtil.copyPartialMatches, so only candidates starting
 * with the typed text are returned, and any unrecognised shape yields an empty list.
 */
package org.bratemex.burlant.command;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Holds no state of its own beyond the two lookups below, so each completion request reads current
 * town and territory data and nothing is cached between calls.
 */
public final class TownTabCompleter implements TabCompleter {
    /**
     * Source of town names, members, leaders, custom ranks, owned and core territories, and the
     * ownership check used when listing claimable territories.
     */
    private final TownManager townRegistry;
    /**
     * Used only by the claim branch, which lists every known territory before filtering out those
     * a town already owns.
     */
    private final TerritoryIndex territoryStore;

    /**
     * Both collaborators must be non-null; the Kotlin runtime checks throw immediately rather than
     * failing later during a completion request.
     */
    public TownTabCompleter(TownManager townManager, TerritoryIndex territoryIndex) {
        Intrinsics.checkNotNullParameter(townManager, "");
        Intrinsics.checkNotNullParameter(territoryIndex, "");
        this.townRegistry = townManager;
        this.territoryStore = territoryIndex;
    }

    /**
     * Bukkit calls this with the words typed so far, the last element being the partial word under
     * the cursor, so args.length tells which argument is being completed. For example, "/town rank
     * assign Riverton Al" arrives as five arguments and is completed from the rank list.
     */
    @Override // org.bukkit.command.TabCompleter
    public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Shared by the leader, member, unclaim, kick and rank branches; each assigns it from its
        // own lookup and returns an empty list when the lookup finds no town.
        Town town;
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(command, "");
        Intrinsics.checkNotNullParameter(alias, "");
        Intrinsics.checkNotNullParameter(args, "");
        // Bukkit normally passes at least one (possibly empty) argument, but this guard keeps the
        // args[0] accesses below from throwing on an empty array.
        if (args.length == 0) {
            return CollectionsKt.emptyList();
        }
        if (args.length == 1) {
            // Only offer subcommands the sender is allowed to use
            List subcommands = CollectionsKt.listOf(new String[]{"create", "delete", "kick", "claim", "unclaim", "member", "rank", "rename", "color", "leader", "relation", "income"});
            ArrayList allowed = new ArrayList();
            for (Object option : subcommands) {
                // Each subcommand needs its own node, e.g. "claim" is offered only to senders
                // holding burlant.admin.town.claim; with no matching node the suggestion list is
                // empty.
                if (sender.hasPermission("burlant.admin.town." + option)) {
                    allowed.add(option);
                }
            }
            // copyPartialMatches keeps only entries that start with the typed text regardless of
            // case, so typing "re" yields "rank", "rename" and "relation" when all three are
            // permitted.
            Collection matches = StringUtil.copyPartialMatches(args[0], allowed, new ArrayList());
            Intrinsics.checkNotNullExpressionValue(matches, "");
            return (List) matches;
        }
        // Built once per request and reused by every branch that suggests a town name, so all
        // those branches show the same names in the same order as getAllTowns returns them.
        Iterable towns = this.townRegistry.getAllTowns();
        ArrayList townNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(towns, 10));
        Iterator townIterator = towns.iterator();
        while (townIterator.hasNext()) {
            townNames.add(((Town) townIterator.next()).getName());
        }
        // Lower-casing with Locale.ROOT makes "CLAIM" and "claim" take the same branch and avoids
        // locale-specific case rules; a subcommand the sender lacks permission for is still
        // completed here, since only the first-word list is filtered.
        String subcommand = args[0].toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(subcommand, "");
        // String switch on the hash of the lower-cased subcommand
        switch (subcommand.hashCode()) {
            // Each case label is the hashCode of the string the case then tests with equals; the
            // equals check is what actually selects the branch, because different strings can
            // share a hash.
            case -1352294148:
                if (!subcommand.equals("create")) {
                    return CollectionsKt.emptyList();
                }
                // create has no live data to offer, so each position shows a bracketed placeholder
                // instead; once the user types text that is not a prefix of the placeholder, such
                // as "Rive" against "[TownName]", the list becomes empty.
                switch (args.length) {
                    case 2: {
                        Collection matches = StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("[TownName]"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    case 3: {
                        Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("[LeaderName]"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    case 4: {
                        Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("[TerritoryID]"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    default:
                        return CollectionsKt.emptyList();
                }
            case -1335458389:
                if (!subcommand.equals("delete")) {
                    return CollectionsKt.emptyList();
                }
                // Only the town name is completed; any later argument gets no suggestions.
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
                return CollectionsKt.emptyList();
            case -1184259671:
                if (!subcommand.equals("income")) {
                    return CollectionsKt.emptyList();
                }
                // Like the first-word list, each income action is offered only with its matching
                // node, e.g. burlant.admin.town.income.view for "view".
                if (args.length == 2) {
                    List incomeActions = CollectionsKt.listOf(new String[]{"trigger", "reset", "view"});
                    ArrayList allowed = new ArrayList();
                    for (Object option : incomeActions) {
                        if (sender.hasPermission("burlant.admin.town.income." + option)) {
                            allowed.add(option);
                        }
                    }
                    Collection matches = StringUtil.copyPartialMatches(args[1], allowed, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
                return CollectionsKt.emptyList();
            case -1106754295:
                if (!subcommand.equals("leader")) {
                    return CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length != 3 || (town = this.townRegistry.getTownByName(args[1])) == null) {
                    return CollectionsKt.emptyList();
                } else {
                    // Suggests any member of the named town, including whoever is leader now.
                    Collection matches = StringUtil.copyPartialMatches(args[2], town.getAllMembers(), new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
            case -1077769574:
                if (!subcommand.equals("member")) {
                    return CollectionsKt.emptyList();
                }
                // Only add and remove are offered at the second position, each gated by its own
                // permission node.
                if (args.length == 2) {
                    List memberActions = CollectionsKt.listOf(new String[]{"add", "remove"});
                    ArrayList allowed = new ArrayList();
                    for (Object option : memberActions) {
                        if (sender.hasPermission("burlant.admin.town.member." + option)) {
                            allowed.add(option);
                        }
                    }
                    Collection matches = StringUtil.copyPartialMatches(args[1], allowed, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
                // The action word is compared case-insensitively, so "ADD" and "add" complete the
                // same way.
                String memberAction = args[1].toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(memberAction, "");
                if (Intrinsics.areEqual(memberAction, "add")) {
                    // For add, the third argument is a player and the fourth a town; more than
                    // four arguments produce nothing.
                    if (args.length != 3) {
                        if (args.length == 4) {
                            Collection matches = StringUtil.copyPartialMatches(args[3], townNames, new ArrayList());
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }
                        return CollectionsKt.emptyList();
                    }
                    // Only players currently online are suggested, so an offline player's name
                    // must be typed in full.
                    Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
                    Intrinsics.checkNotNullExpressionValue(onlinePlayers, "");
                    ArrayList playerNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(onlinePlayers, 10));
                    Iterator playerIterator = onlinePlayers.iterator();
                    while (playerIterator.hasNext()) {
                        playerNames.add(((Player) playerIterator.next()).getName());
                    }
                    Collection matches = StringUtil.copyPartialMatches(args[2], playerNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (!Intrinsics.areEqual(memberAction, "remove")) {
                    return CollectionsKt.emptyList();
                } else {
                    // For remove, the third argument is again completed from online players.
                    if (args.length == 3) {
                        Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
                        Intrinsics.checkNotNullExpressionValue(onlinePlayers, "");
                        ArrayList playerNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(onlinePlayers, 10));
                        Iterator playerIterator = onlinePlayers.iterator();
                        while (playerIterator.hasNext()) {
                            playerNames.add(((Player) playerIterator.next()).getName());
                        }
                        Collection matches = StringUtil.copyPartialMatches(args[2], playerNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    } else if (args.length == 4) {
                        // When the player named in args[2] already belongs to a town, only that
                        // town is offered, e.g. removing a member of "Riverton" suggests just
                        // "Riverton".
                        town = this.townRegistry.getTownByMember(args[2]);
                        if (town != null) {
                            Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf(town.getName()), new ArrayList());
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }
                        // If the player has no town, or the name matches no member, all town names
                        // are offered as a fallback.
                        Collection matches = StringUtil.copyPartialMatches(args[3], townNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    } else {
                        return CollectionsKt.emptyList();
                    }
                }
            case -934594754:
                if (!subcommand.equals("rename")) {
                    return CollectionsKt.emptyList();
                }
                // rename completes an existing town first, then shows a placeholder for the new
                // name.
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length == 3) {
                    Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("[NewTownName]"), new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else {
                    return CollectionsKt.emptyList();
                }
            case -554436100:
                if (!subcommand.equals("relation")) {
                    return CollectionsKt.emptyList();
                }
                // The two town positions share one branch; args[args.length - 1] picks args[1] for
                // the first town and args[2] for the second, both completed from all town names.
                if (args.length == 2 || args.length == 3) {
                    Collection matches = StringUtil.copyPartialMatches(args[args.length - 1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length == 4) {
                    // The fourth argument is the relation kind, drawn from a fixed three-word
                    // list.
                    Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf(new String[]{"ally", "enemy", "neutral"}), new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else {
                    return CollectionsKt.emptyList();
                }
            case -292302525:
                if (!subcommand.equals("unclaim")) {
                    return CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length < 3 || (town = this.townRegistry.getTownByName(args[1])) == null) {
                    return CollectionsKt.emptyList();
                } else {
                    // Core territories cannot be unclaimed
                    Iterable territories = town.getTerritories();
                    ArrayList unclaimable = new ArrayList();
                    for (Object territory : territories) {
                        // Territory entries are read as numbers and compared by boxed Integer
                        // value against the core set.
                        int territoryId = ((Number) territory).intValue();
                        if (!town.getCoreTerritories().contains(Integer.valueOf(territoryId))) {
                            unclaimable.add(territory);
                        }
                    }
                    // IDs are turned into strings because copyPartialMatches compares text; with
                    // territories 3, 7 and 12 where 3 is core, the candidates are "7" and "12",
                    // and typing "1" leaves only "12".
                    ArrayList territoryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(unclaimable, 10));
                    for (Object territory : unclaimable) {
                        territoryIds.add(String.valueOf(((Number) territory).intValue()));
                    }
                    // The last argument is used rather than a fixed index because this branch
                    // serves every position from the third onward.
                    Collection matches = StringUtil.copyPartialMatches(ArraysKt.last(args), territoryIds, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
            case 3291718:
                if (!subcommand.equals("kick")) {
                    return CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length != 3 || (town = this.townRegistry.getTownByName(args[1])) == null) {
                    return CollectionsKt.emptyList();
                } else {
                    // The leader cannot be kicked
                    Iterable members = town.getAllMembers();
                    ArrayList kickable = new ArrayList();
                    for (Object member : members) {
                        // The leader comparison ignores case, so a member stored as "alice" is
                        // dropped when the leader is "Alice".
                        if (!StringsKt.equals((String) member, town.getLeader(), true)) {
                            kickable.add(member);
                        }
                    }
                    Collection matches = StringUtil.copyPartialMatches(args[2], kickable, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
            case 3492908:
                if (!subcommand.equals("rank")) {
                    return CollectionsKt.emptyList();
                }
                // The seven rank actions are each gated by a burlant.admin.town.rank.<action>
                // node; note the order here is action first, then town.
                if (args.length == 2) {
                    List rankActions = CollectionsKt.listOf(new String[]{"create", "delete", "assign", "unassign", "permission", "property", "color"});
                    ArrayList allowed = new ArrayList();
                    for (Object option : rankActions) {
                        if (sender.hasPermission("burlant.admin.town.rank." + option)) {
                            allowed.add(option);
                        }
                    }
                    Collection matches = StringUtil.copyPartialMatches(args[1], allowed, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length == 3) {
                    // The third argument is the town whose ranks the later positions draw from.
                    Collection matches = StringUtil.copyPartialMatches(args[2], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else {
                    // From the fourth argument on, every rank action needs the town named in
                    // args[2]; an unknown name ends completion for all later positions.
                    town = this.townRegistry.getTownByName(args[2]);
                    if (town == null) {
                        return CollectionsKt.emptyList();
                    }
                    // A second hash-and-equals dispatch on the action word; it is separate from
                    // the outer switch, so labels matching outer ones (delete, color) do not
                    // clash.
                    String rankAction = args[1].toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(rankAction, "");
                    switch (rankAction.hashCode()) {
                        case -1408204561:
                            if (!rankAction.equals("assign")) {
                                return CollectionsKt.emptyList();
                            }
                            // assign completes a member of the town, then the rank to give that
                            // member.
                            if (args.length == 4) {
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getAllMembers(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length != 5) {
                                return CollectionsKt.emptyList();
                            } else {
                                // The two built-in rank names come first, followed by the town's
                                // custom rank names, so a town with a custom rank "Guard" offers
                                // "Officer", "Member" and "Guard".
                                List assignableRanks = CollectionsKt.plus((Collection) CollectionsKt.listOf(new String[]{"Officer", "Member"}), (Iterable) town.getCustomRanks().keySet());
                                Collection matches = StringUtil.copyPartialMatches(args[4], assignableRanks, new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                        case -1335458389:
                            if (!rankAction.equals("delete")) {
                                return CollectionsKt.emptyList();
                            }
                            if (args.length == 4) {
                                // Only custom ranks are offered for deletion; the built-in names
                                // are never suggested here.
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getCustomRanks().keySet(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                            return CollectionsKt.emptyList();
                        case -993141291:
                            if (!rankAction.equals("property")) {
                                return CollectionsKt.emptyList();
                            }
                            if (args.length == 4) {
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getCustomRanks().keySet(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length == 5) {
                                // The fifth position offers the single property name, and the
                                // sixth a boolean value for it.
                                Collection matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("canAssign"), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length == 6) {
                                Collection matches = StringUtil.copyPartialMatches(args[5], CollectionsKt.listOf(new String[]{"true", "false"}), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else {
                                return CollectionsKt.emptyList();
                            }
                        case -521701176:
                            if (!rankAction.equals("unassign")) {
                                return CollectionsKt.emptyList();
                            }
                            if (args.length == 4) {
                                // unassign lists players holding a custom rank, read from the keys
                                // of the player-to-rank map rather than from all members.
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getPlayerCustomRanks().keySet(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                            return CollectionsKt.emptyList();
                        case -517618225:
                            if (!rankAction.equals("permission")) {
                                return CollectionsKt.emptyList();
                            }
                            if (args.length == 4) {
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getCustomRanks().keySet(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length == 5) {
                                // Permission suggestions are built from every TownPermission
                                // constant, lower-cased with Locale.ROOT so they match how users
                                // type them.
                                TownPermission[] permissions = TownPermission.all();
                                ArrayList permissionNames = new ArrayList(permissions.length);
                                for (TownPermission townPermission : permissions) {
                                    String permissionName = townPermission.name().toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(permissionName, "");
                                    permissionNames.add(permissionName);
                                }
                                Collection matches = StringUtil.copyPartialMatches(args[4], permissionNames, new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length == 6) {
                                // The last position chooses whether the rank gets or loses the
                                // chosen permission.
                                Collection matches = StringUtil.copyPartialMatches(args[5], CollectionsKt.listOf(new String[]{"allow", "deny"}), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else {
                                return CollectionsKt.emptyList();
                            }
                        case 94842723:
                            if (!rankAction.equals("color")) {
                                return CollectionsKt.emptyList();
                            }
                            if (args.length == 4) {
                                Collection matches = StringUtil.copyPartialMatches(args[3], town.getCustomRanks().keySet(), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else if (args.length == 5) {
                                // Only the "#" hint is offered as a prompt to start a hex colour;
                                // after any further character nothing is suggested.
                                Collection matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("#"), new ArrayList());
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            } else {
                                return CollectionsKt.emptyList();
                            }
                        // Unknown rank actions give no suggestions even when the town resolved.
                        default:
                            return CollectionsKt.emptyList();
                    }
                }
            case 94742588:
                if (!subcommand.equals("claim")) {
                    return CollectionsKt.emptyList();
                }
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length < 3) {
                    return CollectionsKt.emptyList();
                } else {
                    // Only territories no town has claimed yet
                    Iterable territories = this.territoryStore.getAllTerritories();
                    ArrayList unclaimed = new ArrayList();
                    for (Object territory : territories) {
                        // hasTerritory is called once per territory on each completion request. The
                        // cost therefore grows with the total number of territories.
                        if (!this.townRegistry.hasTerritory(((Territory) territory).getId())) {
                            unclaimed.add(territory);
                        }
                    }
                    // IDs are converted to text for matching, e.g. unclaimed territories 4 and 40
                    // both match a typed "4".
                    ArrayList territoryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(unclaimed, 10));
                    for (Object territory : unclaimed) {
                        territoryIds.add(String.valueOf(((Territory) territory).getId()));
                    }
                    // The last argument is used so each additional ID position is completed
                    // against the same unclaimed list.
                    Collection matches = StringUtil.copyPartialMatches(ArraysKt.last(args), territoryIds, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                }
            case 94842723:
                if (!subcommand.equals("color")) {
                    return CollectionsKt.emptyList();
                }
                // Town colour follows the same pattern as rank colour: pick a town, then a "#"
                // hint for the value.
                if (args.length == 2) {
                    Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else if (args.length == 3) {
                    Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("#"), new ArrayList());
                    Intrinsics.checkNotNullExpressionValue(matches, "");
                    return (List) matches;
                } else {
                    return CollectionsKt.emptyList();
                }
            // Any first word outside the known subcommands, including a misspelt one, gets no
            // suggestions after the first position.
            default:
                return CollectionsKt.emptyList();
        }
    }
}
