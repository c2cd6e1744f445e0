/*
 * Carries out the admin assign sub-command on a town that TownRankCommand.runForTown has already
 * resolved, receiving the remaining arguments as player name then rank name. It matches the player
 * against the town's members and refuses the leader. It then moves the player into the officer
 * set, back to plain membership, or into a custom rank, saves through the command's TownManager,
 * and reports the outcome to the sender.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;

final class AssignHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    AssignHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // args holds only the values after the town name: runForTown required at least three
        // sub-arguments and dropped the first, so indexes 0 and 1 are present and any further
        // values are ignored.
        Town town = (Town)object;
        String[] args = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)args, "");
        String playerName = args[0];
        String rankName = args[1];
        // Player names are matched case-insensitively against the town's members
        boolean inTown = false;
        for (Object member : town.getAllMembers()) {
            if (kotlin.text.StringsKt.equals((String) member, playerName, true)) {
                // Adopting the stored spelling matters because later set and map operations use
                // playerName as the key, so typing "alice" for a stored "Alice" still updates the
                // right entry.
                playerName = (String) member;
                inTown = true;
                break;
            }
        }
        // With no match, playerName is still the text as typed, and that is what the error echoes.
        if (!inTown) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Player '" + playerName + "' is not in town '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // The leader check ignores case, so the leader is refused whichever built-in or custom
        // rank is requested.
        if (kotlin.text.StringsKt.equals(playerName, town.getLeader(), true)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "You cannot change the leader's rank.");
            return kotlin.Unit.INSTANCE;
        }
        String lowerRank = rankName.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerRank, "");
        // Only "officer" and "member" are built-in targets, compared case-insensitively; any other
        // text is looked up as a custom rank name exactly as typed.
        if (kotlin.jvm.internal.Intrinsics.areEqual(lowerRank, "officer")) {
            // Promotion moves the name from the member set to the officer set and leaves any
            // custom-rank mapping for the player in place.
            town.getMembers().remove(playerName);
            town.getOfficers().add(playerName);
            TownRankCommand.getTownManager(this.owner).save();
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Assigned '" + playerName + "' to rank 'Officer' in '" + town.getName() + "'.");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(lowerRank, "member")) {
            // Demotion clears both officer status and the custom-rank mapping, so the player ends
            // with plain membership only.
            town.getOfficers().remove(playerName);
            town.getPlayerCustomRanks().remove(playerName);
            town.getMembers().add(playerName);
            TownRankCommand.getTownManager(this.owner).save();
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "'" + playerName + "' in '" + town.getName() + "' has been assigned to 'Member' rank.");
        } else if (!town.getCustomRanks().containsKey(rankName)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "A custom rank with that name does not exist in '" + town.getName() + "'.");
        } else {
            // put replaces any earlier custom rank of this player; the officer and member sets are
            // not touched.
            town.getPlayerCustomRanks().put(playerName, rankName);
            TownRankCommand.getTownManager(this.owner).save();
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Assigned '" + playerName + "' to custom rank '" + rankName + "' in '" + town.getName() + "'.");
        }
        return kotlin.Unit.INSTANCE;
    }
}
