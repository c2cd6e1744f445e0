/*
 * Removes a player's custom-rank assignment in a resolved town, taking the player name as its only
 * argument. It matches the name against the town's members, refuses the leader, deletes the
 * mapping and saves through the TownManager.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;

final class UnassignHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    UnassignHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Town town = (Town)object;
        String[] args = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)args, "");
        String playerName = args[0];
        // Player names are matched case-insensitively against the town's members
        boolean inTown = false;
        for (Object member : town.getAllMembers()) {
            if (kotlin.text.StringsKt.equals((String) member, playerName, true)) {
                // Taking the stored spelling makes the removal below hit the right key; typing
                // "bob" for a stored "Bob" still works.
                playerName = (String) member;
                inTown = true;
                break;
            }
        }
        if (!inTown) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Player '" + playerName + "' is not in town '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // The leader is refused regardless of case, the same guard used for assignment.
        if (kotlin.text.StringsKt.equals(playerName, town.getLeader(), true)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "You cannot change the leader's rank.");
            return kotlin.Unit.INSTANCE;
        }
        // Only the custom-rank mapping is removed and officer or member status stays; a player
        // with no custom rank still leads to a save and a success message.
        town.getPlayerCustomRanks().remove(playerName);
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Unassigned custom rank from '" + playerName + "' in '" + town.getName() + "'.");
        return kotlin.Unit.INSTANCE;
    }
}
