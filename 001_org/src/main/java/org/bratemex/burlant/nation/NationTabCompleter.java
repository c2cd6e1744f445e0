/*
 * Supplies tab-completion suggestions for the nation command, fitted to the player's town and that
 * town's place in a nation. The player's town is found by name through the town manager, and its
 * nation through the nation manager. Permission checks on that nation decide which options appear.
 * With one word typed, the method builds the list of actions; with more, it dispatches on the
 * first word, and in some branches on the second, to offer town names, nation names, rank names,
 * permission names or fixed keywords. Each list is filtered against the word being typed by
 * Bukkit's StringUtil.copyPartialMatches, which keeps candidates that start with that word,
 * ignoring case, and anything no branch matches yields an empty list.
 */
package org.bratemex.burlant.nation;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.completion.NationRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * Holds no state besides the two managers, so the same instance can serve every call, and all
 * nation and town data is queried again on each call.
 */
public final class NationTabCompleter implements TabCompleter {
    /**
     * Used only through lookups here: a town's nation, its invites, the list of nations, and
     * per-nation ranks and permissions.
     */
    private final NationManager nationManager;
    private final TownManager townManager;

    /**
     * Both managers are required; the Kotlin null checks fail at construction rather than later
     * during a completion.
     */
    public NationTabCompleter(NationManager nationManager, TownManager townManager) {
        Intrinsics.checkNotNullParameter(nationManager, "");
        Intrinsics.checkNotNullParameter(townManager, "");
        this.nationManager = nationManager;
        this.townManager = townManager;
    }

    /**
     * As a TabCompleter this receives the words after the command label, the last one being the
     * word still being typed. So args.length tells which word position needs suggestions: typing
     * "/nation invite Ac" gives args ["invite", "Ac"], which has length 2.
     */
    public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(command, "");
        Intrinsics.checkNotNullParameter(alias, "");
        Intrinsics.checkNotNullParameter(args, "");
        // Only players have a town to look up, so console and other senders get no suggestions at
        // all.
        if (!(sender instanceof Player)) {
            return CollectionsKt.emptyList();
        }

        // First word: build the list of actions this player may use.
        if (args.length == 1) {
            // These three actions are offered to everyone, including players who belong to no
            // town.
            List subCommands = CollectionsKt.mutableListOf("info", "list", "help");
            String nameOf = ((Player) sender).getName();
            Intrinsics.checkNotNullExpressionValue(nameOf, "");
            // Membership is looked up by player name; null means no town, which leaves only the
            // three base actions.
            Town town = townManager.getTownByMember(nameOf);
            if (town != null) {
                Nation nation = nationManager.getNationOf(town);
                // For a town in no nation, only its leader is offered create, and invite appears
                // only while an invitation is pending so that it can be accepted.
                if (nation == null) {
                    // Leadership is decided by an exact, case-sensitive comparison of the leader
                    // with the player's name.
                    if (Intrinsics.areEqual(town.getLeader(), ((Player) sender).getName())) {
                        subCommands.add("create");
                    }

                    // Any pending invitation from a nation is enough; the second-word branch for
                    // invite then offers accept and the inviting nations' names.
                    boolean hasInvites = !nationManager.getInvites(town).isEmpty();
                    if (hasInvites) {
                        subCommands.add("invite");
                    }
                } else {
                    // Every member town may leave or deposit, while each of the following actions
                    // needs its own nation permission held by the town.
                    subCommands.addAll(CollectionsKt.listOf("leave", "deposit"));
                    if (nation.hasPermission(town, NationPermission.INVITE)) {
                        subCommands.add("invite");
                    }

                    if (nation.hasPermission(town, NationPermission.KICK)) {
                        subCommands.add("kick");
                    }

                    if (nation.hasPermission(town, NationPermission.MANAGE_RANKS)) {
                        subCommands.add("rank");
                    }

                    if (nation.hasPermission(town, NationPermission.MANAGE_RELATIONS)) {
                        subCommands.add("relation");
                    }

                    // The capital gets the administrative actions, and rank too, whether or not it
                    // holds MANAGE_RANKS.
                    if (nation.getCapitalTownId() == town.getId()) {
                        subCommands.addAll(CollectionsKt.listOf("delete", "rename", "color", "withdraw", "tax"));
                        subCommands.add("rank");
                    }
                }
            }

            // "rank" may have been added twice, so duplicates are removed first
            Collection matches = StringUtil.copyPartialMatches(args[0], CollectionsKt.distinct(subCommands), new ArrayList());
            Intrinsics.checkNotNullExpressionValue(matches, "");
            return (List) matches;
        } else {
            // Later words: the town and nation are resolved once here and may be null, and each
            // branch checks only what it needs.
            String nameOf = ((Player) sender).getName();
            Intrinsics.checkNotNullExpressionValue(nameOf, "");
            Town town = townManager.getTownByMember(nameOf);
            Nation nation = town != null ? nationManager.getNationOf(town) : null;
            // The action is lowered with the root locale, so it matches case-insensitively and
            // locale-specific case rules cannot alter letters such as i.
            String subCommand = args[0].toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(subCommand, "");
            // Each case is selected by the string's hash and then confirmed with equals, because
            // different strings can share a hash; a failed check breaks out and ends in the empty
            // list.
            switch (subCommand.hashCode()) {
                case 1554454174:
                    // deposit takes one further word, for which only the keyword all is suggested,
                    // and amounts are left to the player.
                    if (subCommand.equals("deposit") && args.length == 2) {
                        Collection matches = StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("all"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    break;
                case -1183699191:
                    if (subCommand.equals("invite")) {
                        // Second word of invite: towns in no nation, shown only if the player's
                        // town may invite for its nation, followed by accept when it fits the
                        // typed text.
                        if (args.length == 2) {
                            List townList = new ArrayList();
                            if (nation != null && town != null && nation.hasPermission(town, NationPermission.INVITE)) {
                                // A town counts as free when the nation manager finds no nation
                                // for it, so towns in any nation, this one included, are left out.
                                Iterable allTowns = townManager.getAllTowns();
                                Collection freeTowns = new ArrayList();

                                for (Iterator iterator = allTowns.iterator(); iterator.hasNext(); ) {
                                    Object element = iterator.next();
                                    Town candidate = (Town) element;
                                    boolean withoutNation = nationManager.getNationOf(candidate) == null;
                                    if (withoutNation) {
                                        freeTowns.add(element);
                                    }
                                }

                                String input = args[1];
                                // collectionSizeOrDefault takes the source's size when it is a
                                // Collection and 10 otherwise; it only sets the initial capacity.
                                Collection freeTownNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(freeTowns, 10));

                                for (Iterator iterator = freeTowns.iterator(); iterator.hasNext(); ) {
                                    Town freeTown = (Town) iterator.next();
                                    freeTownNames.add(freeTown.getName());
                                }

                                // The matches go straight into townList, which puts accept after
                                // the town names.
                                StringUtil.copyPartialMatches(input, freeTownNames, townList);
                            }

                            // accept is the receiver here, so the call asks whether accept begins
                            // with the typed text, ignoring case. Ac and an empty word both add
                            // it, while acx does not. This keyword does not depend on the nation
                            // or permission check above.
                            boolean acceptMatches = StringsKt.startsWith("accept", args[1], true);
                            if (acceptMatches) {
                                townList.add("accept");
                            }

                            return townList;
                        }

                        // Third word after accept: the names of the nations that have invited the
                        // player's town, taken from the same invites that made invite appear in
                        // the first word.
                        if (args.length == 3 && StringsKt.equals(args[1], "accept", true) && town != null) {
                            Iterable invites = nationManager.getInvites(town);
                            Collection inviterNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(invites, 10));

                            for (Iterator iterator = invites.iterator(); iterator.hasNext(); ) {
                                Nation inviter = (Nation) iterator.next();
                                inviterNames.add(inviter.getName());
                            }

                            Collection matches = StringUtil.copyPartialMatches(args[2], inviterNames, new ArrayList());
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }
                    }
                    break;
                case -554436100:
                    // relation needs a town in a nation that holds MANAGE_RELATIONS; without that,
                    // nothing is suggested at any word position.
                    if (subCommand.equals("relation") && nation != null && town != null && nation.hasPermission(town, NationPermission.MANAGE_RELATIONS)) {
                        if (args.length == 2) {
                            Iterable nations = nationManager.getNations();
                            Collection nationNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(nations, 10));

                            for (Iterator iterator = nations.iterator(); iterator.hasNext(); ) {
                                Nation other = (Nation) iterator.next();
                                nationNames.add(other.getName());
                            }

                            Collection otherNationNames = new ArrayList();

                            for (Iterator iterator = nationNames.iterator(); iterator.hasNext(); ) {
                                Object element = iterator.next();
                                String nationName = (String) element;
                                // The player's own nation is removed by comparing names, so it is
                                // never offered as a target of its own relation.
                                if (!Intrinsics.areEqual(nationName, nation.getName())) {
                                    otherNationNames.add(element);
                                }
                            }

                            Collection matches = StringUtil.copyPartialMatches(args[1], otherNationNames, new ArrayList());
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }

                        if (args.length == 3) {
                            // Third word: the relation kind, chosen from three fixed keywords.
                            Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("ally", "enemy", "neutral"), new ArrayList());
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }
                    }
                    break;
                case 94842723:
                    if (subCommand.equals("color") && args.length == 2) {
                        // Only # is suggested, as the start of the colour value; the rest is typed
                        // by the player.
                        Collection matches = StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("#"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    break;
                case 114603:
                    // The tax suggestions check no town, nation or permission, except townrate,
                    // which needs a nation to list its towns.
                    if (subCommand.equals("tax")) {
                        if (args.length == 2) {
                            String input = args[1];
                            Collection results = new ArrayList();
                            // Second word: the tax setting to change.
                            Collection matches = StringUtil.copyPartialMatches(input, CollectionsKt.listOf("on", "off", "rate", "townrate", "failure"), results);
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }

                        // Third word: depends on the setting chosen in the second word, which is
                        // lowered with the root locale again.
                        if (args.length == 3) {
                            String lowerSub = args[1].toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerSub, "");
                            Collection results;
                            switch (lowerSub.hashCode()) {
                                case -751821198:
                                    if (lowerSub.equals("townrate") && nation != null) {
                                        // townrate lists the nation's member towns by id, and ids
                                        // with no matching town are skipped rather than added as
                                        // null.
                                        Iterable memberTownIds = nation.getMemberTownIds();
                                        Collection townNames = new ArrayList();

                                        for (Iterator iterator = memberTownIds.iterator(); iterator.hasNext(); ) {
                                            int townId = ((Number) iterator.next()).intValue();
                                            Town memberTown = townManager.findTownById(townId);
                                            String townName;
                                            if (memberTown != null) {
                                                townName = memberTown.getName();
                                            } else {
                                                townName = null;
                                            }

                                            if (townName != null) {
                                                townNames.add(townName);
                                            }
                                        }

                                        Collection matches = StringUtil.copyPartialMatches(args[2], townNames, new ArrayList());
                                        Intrinsics.checkNotNullExpressionValue(matches, "");
                                        return (List) matches;
                                    }
                                    break;
                                case 3493088:
                                    if (lowerSub.equals("rate")) {
                                        results = new ArrayList();
                                        // <amount> is a placeholder showing what is expected, so
                                        // typing 5 returns nothing, because <amount> does not
                                        // start with 5.
                                        Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("<amount>"), results);
                                        Intrinsics.checkNotNullExpressionValue(matches, "");
                                        return (List) matches;
                                    }
                                    break;
                                case -1086574198:
                                    if (lowerSub.equals("failure")) {
                                        results = new ArrayList();
                                        // failure offers the two keywords kick and none.
                                        Collection matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("kick", "none"), results);
                                        Intrinsics.checkNotNullExpressionValue(matches, "");
                                        return (List) matches;
                                    }
                                    break;
                            }
                        }

                        // A fourth word exists only for townrate, after the town name, and it gets
                        // the same amount placeholder.
                        if (args.length == 4) {
                            String lowerSub = args[1].toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerSub, "");
                            if (Intrinsics.areEqual(lowerSub, "townrate")) {
                                Collection results = new ArrayList();
                                Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("<amount>"), results);
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                        }
                    }
                    break;
                case 3237038:
                    // info lists every nation's name and needs no town or nation, so any player
                    // can complete it.
                    if (subCommand.equals("info") && args.length == 2) {
                        Iterable nations = nationManager.getNations();
                        Collection nationNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(nations, 10));

                        String nationName;
                        for (Iterator iterator = nations.iterator(); iterator.hasNext(); ) {
                            Nation other = (Nation) iterator.next();
                            nationName = other.getName();
                            nationNames.add(nationName);
                        }

                        String input = args[1];
                        Collection results = new ArrayList();
                        Collection matches = StringUtil.copyPartialMatches(input, nationNames, results);
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    break;
                case 3291718:
                    if (subCommand.equals("kick") && args.length == 2 && nation != null) {
                        // The capital's id is joined to the member ids as a set, so it appears
                        // once even if it is already a member id. Here the suggestions only need
                        // the player's town to have a nation.
                        Iterable kickableTownIds = SetsKt.plus(nation.getMemberTownIds(), Integer.valueOf(nation.getCapitalTownId()));
                        Collection townNames = new ArrayList();

                        for (Iterator iterator = kickableTownIds.iterator(); iterator.hasNext(); ) {
                            int townId = ((Number) iterator.next()).intValue();
                            Town memberTown = townManager.findTownById(townId);
                            String townName;
                            if (memberTown != null) {
                                townName = memberTown.getName();
                            } else {
                                townName = null;
                            }

                            if (townName != null) {
                                townNames.add(townName);
                            }
                        }

                        Collection matches = StringUtil.copyPartialMatches(args[1], townNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List) matches;
                    }
                    break;
                case 3492908:
                    // In the first word the capital gets rank outright, but every suggestion below
                    // requires hasPermission to grant MANAGE_RANKS to the player's town.
                    if (subCommand.equals("rank") && nation != null && town != null && nation.hasPermission(town, NationPermission.MANAGE_RANKS)) {
                        if (args.length == 2) {
                            List subCommands = CollectionsKt.mutableListOf("create", "delete", "assign", "unassign", "permission");
                            // property and color are offered only to the capital, and the later
                            // branches for their deeper words repeat this capital check.
                            if (nation.getCapitalTownId() == town.getId()) {
                                subCommands.add("property");
                                subCommands.add("color");
                            }

                            Collection results = new ArrayList();
                            Collection matches = StringUtil.copyPartialMatches(args[1], subCommands, results);
                            Intrinsics.checkNotNullExpressionValue(matches, "");
                            return (List) matches;
                        }

                        // From the third word on, suggestions depend on the rank action. The
                        // switch handles the third word, plus assign's fourth, and the checks
                        // after it handle deeper words.
                        String lowerSub = args[1].toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerSub, "");
                        switch (lowerSub.hashCode()) {
                            case -1408204561:
                                if (lowerSub.equals("assign")) {
                                    if (args.length == 3) {
                                        // The elements of getAllMemberTowns are read as town ids.
                                        // The capital's id is dropped so it is never offered for
                                        // assignment, and ids with no known town are skipped.
                                        Iterable allTownIds = nation.getAllMemberTowns();
                                        Collection nonCapitalIds = new ArrayList();

                                        Iterator iterator;
                                        for (iterator = allTownIds.iterator(); iterator.hasNext(); ) {
                                            Object element = iterator.next();
                                            int townId = ((Number) element).intValue();
                                            boolean notCapital = townId != nation.getCapitalTownId();
                                            if (notCapital) {
                                                nonCapitalIds.add(element);
                                            }
                                        }

                                        Collection townNames = new ArrayList();

                                        for (iterator = nonCapitalIds.iterator(); iterator.hasNext(); ) {
                                            int townId = ((Number) iterator.next()).intValue();
                                            Town memberTown = townManager.findTownById(townId);
                                            String townName;
                                            if (memberTown != null) {
                                                townName = memberTown.getName();
                                            } else {
                                                townName = null;
                                            }

                                            if (townName != null) {
                                                townNames.add(townName);
                                            }
                                        }

                                        Collection results = new ArrayList();
                                        Collection matches = StringUtil.copyPartialMatches(args[2], townNames, results);
                                        Intrinsics.checkNotNullExpressionValue(matches, "");
                                        return (List) matches;
                                    }

                                    if (args.length == 4) {
                                        // Fourth word of assign: the two built-in ranks come
                                        // first, followed by custom rank names.
                                        List rankNames = CollectionsKt.listOf("Officer", "Member");
                                        Set customRanks;
                                        // The capital may assign every custom rank.
                                        if (nation.getCapitalTownId() == town.getId()) {
                                            customRanks = nation.getCustomRanks().keySet();
                                        } else {
                                            // other towns may only hand out ranks marked as assignable
                                            Map assignableRanks = new LinkedHashMap();

                                            for (Iterator iterator = nation.getCustomRanks().entrySet().iterator(); iterator.hasNext(); ) {
                                                Map.Entry entry = (Map.Entry) iterator.next();
                                                if (((NationRank) entry.getValue()).getCanAssign()) {
                                                    assignableRanks.put(entry.getKey(), entry.getValue());
                                                }
                                            }

                                            // customRanks is the key set of the filtered
                                            // LinkedHashMap, which keeps the kept ranks in the
                                            // order getCustomRanks iterates them.
                                            customRanks = assignableRanks.keySet();
                                        }

                                        // Example: with custom ranks Guard (canAssign true) and
                                        // Envoy (false), the capital sees Officer, Member, Guard,
                                        // Envoy, while another town sees Officer, Member, Guard.
                                        List result = CollectionsKt.plus((Collection) rankNames, (Iterable) customRanks);
                                        Collection matches = StringUtil.copyPartialMatches(args[3], result, new ArrayList());
                                        Intrinsics.checkNotNullExpressionValue(matches, "");
                                        return (List) matches;
                                    }
                                }
                                break;
                            case -1335458389:
                                // delete, property and permission all take a custom rank name as
                                // their third word; the built-in Officer and Member are never
                                // offered there.
                                if (lowerSub.equals("delete") && args.length == 3) {
                                    Collection matches = StringUtil.copyPartialMatches(args[2], nation.getCustomRanks().keySet(), new ArrayList());
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                                break;
                            case -993141291:
                                if (lowerSub.equals("property") && args.length == 3) {
                                    Collection results = new ArrayList();
                                    Collection matches = StringUtil.copyPartialMatches(args[2], nation.getCustomRanks().keySet(), results);
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                                break;
                            case -521701176:
                                if (lowerSub.equals("unassign") && args.length == 3) {
                                    // Towns holding a rank are the officers plus the towns with a
                                    // custom rank. The set union lists a town in both only once,
                                    // and the capital is excluded, as with assign.
                                    Iterable assignedTownIds = SetsKt.plus(nation.getOfficers(), (Iterable) nation.getTownCustomRanks().keySet());
                                    Collection nonCapitalIds = new ArrayList();
                                    Iterator iterator = assignedTownIds.iterator();

                                    while (iterator.hasNext()) {
                                        Object element = iterator.next();
                                        int townId = ((Number) element).intValue();
                                        boolean notCapital = townId != nation.getCapitalTownId();
                                        if (notCapital) {
                                            nonCapitalIds.add(element);
                                        }
                                    }

                                    Collection result = new ArrayList();

                                    for (Iterator idIterator = nonCapitalIds.iterator(); idIterator.hasNext(); ) {
                                        int townId = ((Number) idIterator.next()).intValue();
                                        Town memberTown = townManager.findTownById(townId);
                                        String townName;
                                        if (memberTown != null) {
                                            townName = memberTown.getName();
                                        } else {
                                            townName = null;
                                        }

                                        if (townName != null) {
                                            result.add(townName);
                                        }
                                    }

                                    Collection results = new ArrayList();
                                    Collection matches = StringUtil.copyPartialMatches(args[2], result, results);
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                                break;
                            case -517618225:
                                if (lowerSub.equals("permission") && args.length == 3) {
                                    Collection results = new ArrayList();
                                    Collection matches = StringUtil.copyPartialMatches(args[2], nation.getCustomRanks().keySet(), results);
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                                break;
                        }

                        // Past the switch, the permission action continues: its fourth word is the
                        // permission and its fifth is allow or deny.
                        if (args.length == 4) {
                            String rankAction = args[1].toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(rankAction, "");
                            if (Intrinsics.areEqual(rankAction, "permission")) {
                                NationPermission[] permissions = NationPermission.values();
                                Collection permissionNames = new ArrayList(permissions.length);

                                // The order of values() sets the suggestion order.
                                for (int index = 0; index < permissions.length; ++index) {
                                    NationPermission permission = permissions[index];
                                    // Constant names are lowered with the root locale, so
                                    // MANAGE_RANKS is offered as manage_ranks.
                                    String permissionName = permission.name().toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(permissionName, "");
                                    permissionNames.add(permissionName);
                                }

                                Collection results = new ArrayList();
                                Collection matches = StringUtil.copyPartialMatches(args[3], permissionNames, results);
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                        }

                        if (args.length == 5) {
                            String rankAction = args[1].toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(rankAction, "");
                            if (Intrinsics.areEqual(rankAction, "permission")) {
                                Collection results = new ArrayList();
                                Collection matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("allow", "deny"), results);
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                        }

                        String rankAction;
                        // Fourth and fifth words of property, only for the capital: the single
                        // property canAssign, then its boolean value.
                        if (nation.getCapitalTownId() == town.getId()) {
                            if (args.length == 4) {
                                rankAction = args[1].toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(rankAction, "");
                                if (Intrinsics.areEqual(rankAction, "property")) {
                                    Collection results = new ArrayList();
                                    Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("canAssign"), results);
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                            }

                            if (args.length == 5) {
                                rankAction = args[1].toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(rankAction, "");
                                if (Intrinsics.areEqual(rankAction, "property")) {
                                    Collection results = new ArrayList();
                                    Collection matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("true", "false"), results);
                                    Intrinsics.checkNotNullExpressionValue(matches, "");
                                    return (List) matches;
                                }
                            }
                        }

                        // color on a rank, capital only: the third word is a custom rank name and
                        // the fourth is just #. The switch above has no color case, so these words
                        // are handled only here.
                        rankAction = args[1].toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(rankAction, "");
                        if (Intrinsics.areEqual(rankAction, "color") && nation.getCapitalTownId() == town.getId()) {
                            if (args.length == 3) {
                                Collection results = new ArrayList();
                                Collection matches = StringUtil.copyPartialMatches(args[2], nation.getCustomRanks().keySet(), results);
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }

                            if (args.length == 4) {
                                Collection results = new ArrayList();
                                Collection matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("#"), results);
                                Intrinsics.checkNotNullExpressionValue(matches, "");
                                return (List) matches;
                            }
                        }
                    }
                    break;
            }

            // Reached for unknown actions, word counts no branch handles, and failed nation, town
            // or permission checks; an empty list shows no suggestions.
            return CollectionsKt.emptyList();
        }
    }
}
