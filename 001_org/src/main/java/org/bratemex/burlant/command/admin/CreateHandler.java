/*
 * Adds a new custom rank to a resolved town under the single argument after the town name. It
 * refuses the built-in names and names already in use, then saves through the TownManager.
 */
package org.bratemex.burlant.command.admin;

import java.util.LinkedHashSet;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;

final class CreateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    CreateHandler(CommandSender sender, TownRankCommand owner) {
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
        String rankName = args[0];
        // Built-in names are blocked regardless of case, so "officer", "MEMBER" and "Leader" are
        // all refused.
        if (kotlin.text.StringsKt.equals(rankName, "Officer", true) || kotlin.text.StringsKt.equals(rankName, "Member", true) || kotlin.text.StringsKt.equals(rankName, "Leader", true)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "That is a reserved rank name.");
            return kotlin.Unit.INSTANCE;
        }
        // The duplicate test uses the map key as typed, the same key the other handlers look ranks
        // up by.
        if (town.getCustomRanks().containsKey(rankName)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "A custom rank with that name already exists in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // The rank is keyed by its own name and starts with an empty insertion-ordered set, with
        // false and null as its remaining constructor values; the save that follows persists it.
        town.getCustomRanks().put(rankName, new CustomRank(rankName, new LinkedHashSet<>(), false, null));
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + rankName + "' created in '" + town.getName() + "'.");
        return kotlin.Unit.INSTANCE;
    }
}
