/*
 * Handles the player-facing "/town rank" subcommands. These create, delete and configure custom
 * ranks, and move town members between the Officer, Member and custom ranks. execute first turns
 * away non-player senders, players in no town and players without MANAGE_RANKS, then dispatches on
 * args[1] (args[0] is not read); each branch checks its own arguments, changes collections and
 * rank objects taken from the Town, calls TownManager.save() and replies through GuideMessenger. A
 * player's rank lives in three places on the Town: the officers collection, the members collection
 * and a map from player name to custom rank name, which the branches update together. A missing or
 * unrecognised subcommand shows the help list.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import org.bratemex.burlant.messaging.Messages.GuideMessenger;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Holds no per-call state; each execute call reads what it needs from the sender, the args and the
 * injected manager.
 */
public final class RankCommand {
    /**
     * The TownManager, not a single Town, despite the field name; it finds the sender's town and
     * persists every change through save().
     */
    private final TownManager town;
    /**
     * Heading passed with every error and info reply, so all output from this command is grouped
     * under one title.
     */
    private final String label;

    public RankCommand(TownManager townManager) {
        // Kotlin null check on the parameter; a null manager fails here at construction rather
        // than on the first command.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(townManager, "");
        this.town = townManager;
        this.label = "Town Rank";
    }

    /**
     * Index 1 holds the subcommand and later indices its operands, so "/town rank assign kim
     * Guard" gives args[1]="assign", args[2]="kim", args[3]="Guard"; index 0 is not read here.
     */
    public final void execute(CommandSender sender, String[] args) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sender, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(args, "");
        // Every later branch casts the sender to Player, which relies on this guard; a console
        // sender gets one error and nothing else runs.
        if (!(sender instanceof Player)) {
            GuideMessenger.sendError(sender, this.label, "This command can only be used by a player.");
            return;
        }
        String name = ((Player) sender).getName();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "");
        // The town is found by the player's name; a player in no town is stopped before any
        // permission is checked.
        Town town = this.town.getTownByMember(name);
        if (town == null) {
            GuideMessenger.sendError(sender, this.label, "You are not in a town.");
            return;
        }
        String playerName = ((Player) sender).getName();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playerName, "");
        // Gate for the whole command, help included: without MANAGE_RANKS nothing below runs.
        // Several branches add stricter leader-only checks on top of this.
        if (!town.hasPermission(playerName, TownPermission.MANAGE_RANKS)) {
            GuideMessenger.sendError(sender, this.label, "You do not have permission to manage ranks.");
            return;
        }
        // With fewer than two entries there is no args[1] to read, so the help list is shown
        // instead.
        if (args.length < 2) {
            showHelp((Player) sender);
            return;
        }
        // The root locale makes lowercasing independent of the server's default locale, so
        // "ASSIGN" always becomes "assign" and matches its case.
        String lowerCase = args[1].toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "");
        String key = lowerCase;
        // Each case matches the hash of the lowercased key, and the equals check inside it
        // confirms the word; a different word with the same hash fails equals and reaches the
        // showHelp call after that case's block.
        switch (key.hashCode()) {
            case -1408204561:
                if (key.equals("assign")) {
                    // assign reads args[2] as the player and args[3] as the rank, so it needs at
                    // least four entries.
                    if (args.length < 4) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank assign <player> <rankName>");
                        return;
                    }
                    String targetName = args[2];
                    String rankName = args[3];
                    // The leader is compared ignoring case and stands outside the rank system, so
                    // no rank can be set for them here.
                    if (kotlin.text.StringsKt.equals(targetName, town.getLeader(), true)) {
                        GuideMessenger.sendError(sender, this.label, "You cannot change the leader's rank.");
                        return;
                    }
                    // Builds a lowercased copy of every member name so the membership test ignores
                    // case; a target typed "kim" matches a stored "Kim".
                    Iterable<String> allMembers = town.getAllMembers();
                    ArrayList lowerMembers = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allMembers, 10));
                    for (String member : allMembers) {
                        String lowerMember = member.toLowerCase(Locale.ROOT);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerMember, "");
                        lowerMembers.add(lowerMember);
                    }
                    String lowerTarget = targetName.toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerTarget, "");
                    if (!lowerMembers.contains(lowerTarget)) {
                        GuideMessenger.sendError(sender, this.label, "That player is not in your town.");
                        return;
                    }
                    // Swaps the typed name for the stored spelling so the collection and map
                    // updates below use the exact name the town already holds; the check above
                    // ensures a match exists.
                    for (String member : allMembers) {
                        if (kotlin.text.StringsKt.equals(member, targetName, true)) {
                            targetName = member;
                            break;
                        }
                    }
                    // Only the Officer and Member tests ignore case; the custom-rank lookup
                    // further down uses rankName as typed.
                    String lowerRank = rankName.toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerRank, "");
                    if (kotlin.jvm.internal.Intrinsics.areEqual(lowerRank, "officer")) {
                        // Promotion moves the name from members to officers; any custom-rank entry
                        // for the player is left as it is.
                        town.getMembers().remove(targetName);
                        town.getOfficers().add(targetName);
                        // Each successful branch saves right after changing the town, while the
                        // error returns before it have changed nothing.
                        this.town.save();
                        GuideMessenger.sendInfo(sender, this.label, "Assigned '" + targetName + "' to rank 'Officer'.");
                        return;
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(lowerRank, "member")) {
                        // Demotion clears the officer entry and any custom rank, so the player
                        // ends up only in members, as the reply states.
                        town.getOfficers().remove(targetName);
                        town.getPlayerCustomRanks().remove(targetName);
                        town.getMembers().add(targetName);
                        this.town.save();
                        GuideMessenger.sendInfo(sender, this.label, "'" + targetName + "' has been assigned to 'Member' rank, and their custom rank was removed.");
                        return;
                    } else {
                        // Looked up by the name exactly as typed; "guard" does not find a rank
                        // stored as "Guard".
                        CustomRank customRank = town.getCustomRanks().get(rankName);
                        if (customRank == null) {
                            GuideMessenger.sendError(sender, this.label, "A custom rank with that name does not exist.");
                            return;
                        }
                        // The leader may assign any custom rank; other managers may assign only
                        // ranks whose canAssign flag is true.
                        if (!kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true) && !customRank.getCanAssign()) {
                            GuideMessenger.sendError(sender, this.label, "You do not have permission to assign the '" + rankName + "' rank.");
                            return;
                        }
                        // Only records the rank name in the player map, replacing any earlier
                        // custom rank; the player's entry in members or officers is left alone.
                        town.getPlayerCustomRanks().put(targetName, rankName);
                        this.town.save();
                        GuideMessenger.sendInfo(sender, this.label, "Assigned '" + targetName + "' to custom rank '" + rankName + "'.");
                        return;
                    }
                }
                // Reached when the hash matched but the word was not "assign"; the showHelp calls
                // after the other cases work the same way.
                showHelp((Player) sender);
                return;
            case -1352294148:
                if (key.equals("create")) {
                    // create reads the new rank name from args[2].
                    if (args.length < 3) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank create <rankName>");
                        return;
                    }
                    String rankName = args[2];
                    // Officer, Member and Leader are refused in any casing, so no custom rank can
                    // take a built-in name.
                    if (kotlin.text.StringsKt.equals(rankName, "Officer", true) || kotlin.text.StringsKt.equals(rankName, "Member", true) || kotlin.text.StringsKt.equals(rankName, "Leader", true)) {
                        GuideMessenger.sendError(sender, this.label, "That is a reserved rank name.");
                        return;
                    } else if (town.getCustomRanks().containsKey(rankName)) {
                        GuideMessenger.sendError(sender, this.label, "A custom rank with that name already exists.");
                        return;
                    } else {
                        // Registers the rank under its typed name with an empty LinkedHashSet of
                        // permissions, which keeps permissions in the order they are added.
                        town.getCustomRanks().put(rankName, new CustomRank(rankName, new LinkedHashSet<>(), false, null));
                        this.town.save();
                        GuideMessenger.sendInfo(sender, this.label, "Custom rank '" + rankName + "' created.");
                        return;
                    }
                }
                showHelp((Player) sender);
                return;
            case -1335458389:
                if (key.equals("delete")) {
                    // delete reads the rank name from args[2].
                    if (args.length < 3) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank delete <rankName>");
                        return;
                    }
                    String rankName = args[2];
                    boolean notLeader = !kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true);
                    Map<String, String> playerCustomRanks = town.getPlayerCustomRanks();
                    String senderName = sender.getName();
                    // The sender's own custom rank is looked up by their name as the sender
                    // reports it.
                    String ownRank = playerCustomRanks.get(senderName);
                    // A non-leader cannot delete the rank they hold, compared ignoring case, if
                    // that rank grants MANAGE_RANKS, because doing so would remove their own right
                    // to manage ranks; the leader skips this guard.
                    if (notLeader && ownRank != null && kotlin.text.StringsKt.equals(rankName, ownRank, true)) {
                        CustomRank ownCustomRank = town.getCustomRanks().get(ownRank);
                        Set<TownPermission> ownPermissions;
                        if (ownCustomRank != null && (ownPermissions = ownCustomRank.getPermissions()) != null
                                && ownPermissions.contains(TownPermission.MANAGE_RANKS)) {
                            GuideMessenger.sendError(sender, this.label, "You cannot delete the rank that gives you management permissions.");
                            return;
                        }
                    }
                    // Runs after the self-protection guard; an unknown name is reported here.
                    if (!town.getCustomRanks().containsKey(rankName)) {
                        GuideMessenger.sendError(sender, this.label, "A custom rank with that name does not exist.");
                        return;
                    }
                    // If the deleted rank was the default for new members, the default falls back
                    // to Member, so it never names a rank that is gone.
                    if (kotlin.text.StringsKt.equals(town.getDefaultRank(), rankName, true)) {
                        town.setDefaultRank("Member");
                    }
                    town.getCustomRanks().remove(rankName);
                    // Matching entries are gathered first and removed in a second pass, because
                    // removing keys inside this loop would change the entry set being iterated.
                    Set<Map.Entry<String, String>> entrySet = town.getPlayerCustomRanks().entrySet();
                    ArrayList<Map.Entry<String, String>> affected = new ArrayList<>();
                    for (Map.Entry<String, String> candidate : entrySet) {
                        // Values are compared exactly against the typed name, the same key the
                        // rank was found and removed under.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.getValue(), rankName)) {
                            affected.add(candidate);
                        }
                    }
                    // Players who held the deleted rank fall back to the Member rank
                    for (Map.Entry<String, String> entry : affected) {
                        // Each former holder loses the map entry and joins members; if two players
                        // held "Guard", both are in members after the delete.
                        town.getPlayerCustomRanks().remove(entry.getKey());
                        town.getMembers().add(entry.getKey());
                    }
                    this.town.save();
                    GuideMessenger.sendInfo(sender, this.label, "Custom rank '" + rankName + "' deleted. Its members have been moved to the Member rank.");
                    return;
                }
                showHelp((Player) sender);
                return;
            case -993141291:
                if (key.equals("property")) {
                    // Leader-only, and checked before the argument count, so a non-leader gets
                    // this error even when arguments are missing.
                    if (!kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true)) {
                        GuideMessenger.sendError(sender, this.label, "Only the town leader can manage rank properties.");
                        return;
                    } else if (args.length < 5) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank property <rankName> <property> <true|false>");
                        return;
                    } else {
                        String rankName = args[2];
                        String property = args[3];
                        String value = args[4];
                        // Only custom ranks are stored in this map, so Officer or Member are
                        // reported as not found.
                        CustomRank customRank = town.getCustomRanks().get(rankName);
                        if (customRank == null) {
                            GuideMessenger.sendError(sender, this.label, "Custom rank '" + rankName + "' not found.");
                            return;
                        }
                        String lowerProperty = property.toLowerCase(Locale.ROOT);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerProperty, "");
                        // Only canAssign, in any casing, is handled; every other property name
                        // gets the error below.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(lowerProperty, "canassign")) {
                            // Kotlin's strict parse accepts only the exact strings "true" and
                            // "false"; "TRUE" or "yes" give null and the error.
                            Boolean parsed = kotlin.text.StringsKt.toBooleanStrictOrNull(value);
                            if (parsed == null) {
                                GuideMessenger.sendError(sender, this.label, "Invalid value. Use 'true' or 'false'.");
                                return;
                            }
                            customRank.setCanAssign(parsed.booleanValue());
                            this.town.save();
                            GuideMessenger.sendInfo(sender, this.label, "Property 'canAssign' for rank '" + rankName + "' set to '" + parsed + "'.");
                            return;
                        }
                        GuideMessenger.sendError(sender, this.label, "Unknown property: '" + property + "'. Available: canAssign, color");
                        return;
                    }
                }
                showHelp((Player) sender);
                return;
            case -521701176:
                if (key.equals("unassign")) {
                    // unassign reads the player from args[2].
                    if (args.length < 3) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank unassign <player>");
                        return;
                    }
                    String targetName = args[2];
                    if (kotlin.text.StringsKt.equals(targetName, town.getLeader(), true)) {
                        GuideMessenger.sendError(sender, this.label, "You cannot change the leader's rank.");
                        return;
                    }
                    // Takes the stored spelling as in assign; if no member matches, targetName
                    // stays as typed and the membership check below rejects it.
                    for (String member : town.getAllMembers()) {
                        if (kotlin.text.StringsKt.equals(member, targetName, true)) {
                            targetName = member;
                            break;
                        }
                    }
                    boolean notLeader = !kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true);
                    boolean isSelf = kotlin.text.StringsKt.equals(targetName, sender.getName(), true);
                    Map<String, String> playerCustomRanks = town.getPlayerCustomRanks();
                    String senderName = sender.getName();
                    String ownRank = playerCustomRanks.get(senderName);
                    // A non-leader removing their own custom rank is refused when that rank
                    // carries MANAGE_RANKS, since they would lose the power to manage ranks.
                    if (notLeader && isSelf && ownRank != null) {
                        CustomRank ownCustomRank = town.getCustomRanks().get(ownRank);
                        Set<TownPermission> ownPermissions;
                        if (ownCustomRank != null && (ownPermissions = ownCustomRank.getPermissions()) != null
                                && ownPermissions.contains(TownPermission.MANAGE_RANKS)) {
                            GuideMessenger.sendError(sender, this.label, "You cannot unassign yourself from the rank that gives you management permissions.");
                            return;
                        }
                    }
                    String targetRankName;
                    CustomRank targetRank;
                    // A non-leader may strip another player's custom rank only if that rank has
                    // canAssign set. A target with no custom rank, or whose rank name is missing
                    // from the map, passes this check.
                    if (!kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true)
                            && (targetRankName = town.getPlayerCustomRanks().get(targetName)) != null
                            && (targetRank = town.getCustomRanks().get(targetRankName)) != null
                            && !targetRank.getCanAssign()) {
                        GuideMessenger.sendError(sender, this.label, "You do not have permission to manage the '" + targetRankName + "' rank.");
                        return;
                    }
                    Iterable<String> allMembers = town.getAllMembers();
                    ArrayList lowerMembers = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allMembers, 10));
                    for (String member : allMembers) {
                        String lowerMember = member.toLowerCase(Locale.ROOT);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerMember, "");
                        lowerMembers.add(lowerMember);
                    }
                    String lowerTarget = targetName.toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerTarget, "");
                    // Membership is tested only after the permission checks; a non-member is
                    // rejected with nothing changed.
                    if (!lowerMembers.contains(lowerTarget)) {
                        GuideMessenger.sendError(sender, this.label, "That player is not in your town.");
                        return;
                    } else {
                        // Same reset as assigning Member: the officer entry and custom rank are
                        // dropped, then the name is added to members.
                        town.getOfficers().remove(targetName);
                        town.getPlayerCustomRanks().remove(targetName);
                        town.getMembers().add(targetName);
                        this.town.save();
                        GuideMessenger.sendInfo(sender, this.label, "'" + targetName + "' has been unassigned and moved to the Member rank.");
                        return;
                    }
                }
                showHelp((Player) sender);
                return;
            case -517618225:
                if (key.equals("permission")) {
                    // permission needs the rank, the permission name and allow or deny, so at
                    // least five entries.
                    if (args.length < 5) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank permission <rankName> <permission> <allow|deny>");
                        return;
                    }
                    String rankName = args[2];
                    String permissionName = args[3];
                    String action = args[4];
                    // Officer and Member are refused here in any casing.
                    if (kotlin.text.StringsKt.equals(rankName, "Officer", true) || kotlin.text.StringsKt.equals(rankName, "Member", true)) {
                        GuideMessenger.sendError(sender, this.label, "You cannot modify the permissions of default ranks.");
                        return;
                    }
                    boolean notLeader = !kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true);
                    Map<String, String> playerCustomRanks = town.getPlayerCustomRanks();
                    String senderName = sender.getName();
                    String ownRank = playerCustomRanks.get(senderName);
                    boolean isOwnRank = ownRank != null && kotlin.text.StringsKt.equals(rankName, ownRank, true);
                    // The guard fires only when a non-leader denies MANAGE_RANKS, in any casing,
                    // on the rank they hold and that rank holds it now.
                    boolean removesManageRanks = kotlin.text.StringsKt.equals(permissionName, "MANAGE_RANKS", true) && kotlin.text.StringsKt.equals(action, "deny", true);
                    if (notLeader && isOwnRank && removesManageRanks) {
                        CustomRank ownCustomRank = town.getCustomRanks().get(ownRank);
                        Set<TownPermission> ownPermissions;
                        if (ownCustomRank != null && (ownPermissions = ownCustomRank.getPermissions()) != null
                                && ownPermissions.contains(TownPermission.MANAGE_RANKS)) {
                            GuideMessenger.sendError(sender, this.label, "You cannot remove the 'MANAGE_RANKS' permission from your own rank.");
                            return;
                        }
                    }
                    // A null result from the lookup is reported as an unknown permission name.
                    TownPermission permission = TownPermission.PermissionLookup.fromName(permissionName);
                    if (permission == null) {
                        GuideMessenger.sendError(sender, this.label, "Unknown permission: " + permissionName);
                        return;
                    }
                    CustomRank customRank = town.getCustomRanks().get(rankName);
                    // The rank's own permission set is changed in place below, so edits go
                    // straight into the stored rank before the save.
                    Set<TownPermission> permissions = customRank == null ? null : customRank.getPermissions();
                    if (permissions == null) {
                        GuideMessenger.sendError(sender, this.label, "Custom rank '" + rankName + "' not found.");
                        return;
                    }
                    String lowerAction = action.toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerAction, "");
                    // The action is compared ignoring case; adding a permission already present or
                    // removing one that is absent leaves the set as it was but still reports
                    // success.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(lowerAction, "allow")) {
                        permissions.add(permission);
                        GuideMessenger.sendInfo(sender, this.label, "Permission '" + permissionName + "' allowed for rank '" + rankName + "'.");
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(lowerAction, "deny")) {
                        permissions.remove(permission);
                        GuideMessenger.sendInfo(sender, this.label, "Permission '" + permissionName + "' denied for rank '" + rankName + "'.");
                    } else {
                        GuideMessenger.sendError(sender, this.label, "Invalid action. Choose 'allow' or 'deny'.");
                    }
                    // Persists whatever change the action above made to the rank's permission set.
                    this.town.save();
                    return;
                }
                showHelp((Player) sender);
                return;
            case 94842723:
                if (key.equals("color")) {
                    if (!kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true)) {
                        GuideMessenger.sendError(sender, this.label, "Only the town leader can manage rank colors.");
                        return;
                    } else if (args.length < 4) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank color <rankName> <#hex>");
                        return;
                    } else {
                        String rankName = args[2];
                        String hex = args[3];
                        CustomRank customRank = town.getCustomRanks().get(rankName);
                        if (customRank == null) {
                            GuideMessenger.sendError(sender, this.label, "Custom rank '" + rankName + "' not found.");
                            return;
                        } else if (!new kotlin.text.Regex("^#([A-Fa-f0-9]{6})$").matches(hex)) {
                            GuideMessenger.sendError(sender, this.label, "Invalid hex color code. Use format #RRGGBB.");
                            return;
                        } else {
                            // Stored exactly as typed, with the leading "#" and the letter case
                            // the player used.
                            customRank.setColor(hex);
                            this.town.save();
                            GuideMessenger.sendInfo(sender, this.label, "Color for rank '" + rankName + "' set to '" + hex + "'.");
                            return;
                        }
                    }
                }
                showHelp((Player) sender);
                return;
            case 1544803905:
                if (key.equals("default")) {
                    if (!kotlin.text.StringsKt.equals(town.getLeader(), sender.getName(), true)) {
                        GuideMessenger.sendError(sender, this.label, "Only the town leader can set the default rank.");
                        return;
                    } else if (!this.town.getSettings().getLeaderCanSetDefaultRank()) {
                        GuideMessenger.sendError(sender, this.label, "Town leaders are not allowed to set the default rank on this server.");
                        return;
                    } else if (args.length < 3) {
                        GuideMessenger.sendError(sender, this.label, "Usage: /town rank default <rankName>");
                        return;
                    } else {
                        String rankName = args[2];
                        // Member in any casing resets the default and is stored as "Member"; any
                        // other name must be a custom rank key exactly as typed.
                        if (kotlin.text.StringsKt.equals(rankName, "Member", true)) {
                            town.setDefaultRank("Member");
                            this.town.save();
                            GuideMessenger.sendInfo(sender, this.label, "Default rank has been reset to Member.");
                            return;
                        } else if (!town.getCustomRanks().containsKey(rankName)) {
                            GuideMessenger.sendError(sender, this.label, "A custom rank with that name does not exist.");
                            return;
                        } else {
                            town.setDefaultRank(rankName);
                            this.town.save();
                            GuideMessenger.sendInfo(sender, this.label, "Default rank for new members has been set to '" + rankName + "'.");
                            return;
                        }
                    }
                }
                showHelp((Player) sender);
                return;
            // Any other word after "rank" also shows the help list.
            default:
                showHelp((Player) sender);
                return;
        }
    }

    /**
     * Builds one yellow line per subcommand with a gray hover tooltip and sends them as a titled
     * list to the player; it is used for missing, unknown or hash-colliding subcommands.
     */
    private static void showHelp(Player player) {
        String title = "Town Rank Commands";
        // The lines appear to the player in this order; a new subcommand in the switch needs a
        // line here for help to list it.
        List lines = kotlin.collections.CollectionsKt.listOf(Component.text("/town rank create <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Creates a new custom rank.", NamedTextColor.GRAY))), Component.text("/town rank delete <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deletes a custom rank.", NamedTextColor.GRAY))), Component.text("/town rank assign <player> <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Assigns a player to a rank (Officer, Member, or custom).", NamedTextColor.GRAY))), Component.text("/town rank unassign <player>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Moves a player back to the Member rank.", NamedTextColor.GRAY))), Component.text("/town rank default <rank>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets the default rank for new members.", NamedTextColor.GRAY))), Component.text("/town rank permission <custom rank> <permission> <allow|deny>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manages custom rank permissions.", NamedTextColor.GRAY))), Component.text("/town rank property <rank> canAssign <true|false>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Allow managers to assign this rank.", NamedTextColor.GRAY))), Component.text("/town rank color <rank> <#hex>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets a custom color for a rank (Leader only).", NamedTextColor.GRAY))));
        GuideMessenger.sendList(player, title, lines);
    }
}
