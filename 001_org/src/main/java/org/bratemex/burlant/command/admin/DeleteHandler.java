/*
 * Removes a custom rank from a resolved town and cleans up what referred to it. A town default
 * rank that named it falls back to "Member", and every player mapped to it is dropped by applying
 * a RankEntryFilter predicate to the player-rank entries. Changes are saved once at the end.
 */
package org.bratemex.burlant.command.admin;

import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;

final class DeleteHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    DeleteHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    /**
     * Adapts a one-argument Kotlin function to the boolean that removeIf needs by unboxing its
     * Boolean result.
     */
    private static final boolean matches(kotlin.jvm.functions.Function1 filter, Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filter, "");
        return (Boolean)filter.invoke(object);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Town town = (Town)object;
        String[] args = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)args, "");
        String rankName = args[0];
        if (!town.getCustomRanks().containsKey(rankName)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "A custom rank with that name does not exist in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // This comparison ignores case, so a default stored as "guard" is reset when "Guard" is
        // deleted.
        if (kotlin.text.StringsKt.equals(town.getDefaultRank(), rankName, true)) {
            town.setDefaultRank("Member");
        }
        town.getCustomRanks().remove(rankName);
        // Drop every player assignment that pointed at the deleted rank
        Set<Map.Entry<String, String>> assignments = town.getPlayerCustomRanks().entrySet();
        kotlin.jvm.functions.Function1 filter = new RankEntryFilter(rankName);
        // Removing through the entry-set view deletes the mappings from the map itself; with
        // {"Ann"->"Guard", "Bo"->"Scout"} and rankName "Guard", only Ann's entry goes.
        assignments.removeIf(entry -> matches(filter, entry));
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + rankName + "' deleted from '" + town.getName() + "'. Its members no longer have that rank.");
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Predicate that is true when an entry's value equals the captured rank name exactly, case
     * included, so only the rank just removed is matched.
     */
    private static final class RankEntryFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        private String rankName;

        RankEntryFilter(String rankName) {
            super(1);
            this.rankName = rankName;
        }

        @Override
        public final Object invoke(Object object) {
            Map.Entry entry = (Map.Entry)object;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "");
            return kotlin.jvm.internal.Intrinsics.areEqual(entry.getValue(), this.rankName);
        }
    }
}
