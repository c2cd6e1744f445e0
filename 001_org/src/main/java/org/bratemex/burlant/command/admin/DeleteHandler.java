package org.bratemex.burlant.command.admin;

import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;

/**
 * Handles `delete`: removes the rank definition and every player assignment pointing at it, then
 * saves once for both changes.
 */
final class DeleteHandler extends a.e.b.f implements a.e.a.c {
    private CommandSender sender;
    private TownRankCommand owner;

    DeleteHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    /**
     * Adapts the filter's result for removeIf, which needs a boolean.
     */
    private static final boolean matches(a.e.a.b_2 filter, Object object) {
        a.e.b.e.c(filter, "");
        return (Boolean)filter.a(object);
    }

    @Override
    public final Object a(Object object, Object object2) {
        Town town = (Town)object;
        String[] stringArray = (String[])object2;
        a.e.b.e.c((Object)town, "");
        a.e.b.e.c((Object)stringArray, "");
        String string = stringArray[0];
        if (!town.getCustomRanks().containsKey(string)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "A custom rank with that name does not exist in '" + town.getName() + "'.");
            return a.k.a;
        }
        town.getCustomRanks().remove(string);
        // Drop every player assignment that pointed at the deleted rank
        Set<Map.Entry<String, String>> set = town.getPlayerCustomRanks().entrySet();
        a.e.a.b_2 filter = (a.e.a.b_2)new RankEntryFilter(string);
        // removeIf on the entry-set view removes the matching players from the map itself. For
        // example, {Ann=Guard, Bo=Scout} becomes {Bo=Scout} when "Guard" is deleted.
        set.removeIf(entry -> matches(filter, entry));
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + string + "' deleted from '" + town.getName() + "'. Its members no longer have that rank.");
        return a.k.a;
    }

    /**
     * Matches an assignment whose rank value equals the deleted rank name.
     */
    private static final class RankEntryFilter extends a.e.b.f implements a.e.a.b_2 {
        private String rankName;

        RankEntryFilter(String rankName) {
            super(1);
            this.rankName = rankName;
        }

        @Override
        public final Object a(Object object) {
            Map.Entry entry = (Map.Entry)object;
            a.e.b.e.c(entry, "");
            return a.e.b.e.a(entry.getValue(), (Object)this.rankName);
        }
    }
}
