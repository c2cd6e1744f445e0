package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;

final class CreateHandler extends a.e.b.f implements a.e.a.c {
    private CommandSender sender;
    private TownRankCommand owner;

    CreateHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    @Override
    public final Object a(Object object, Object object2) {
        Town town = (Town)object;
        String[] stringArray = (String[])object2;
        a.e.b.e.c((Object)town, "");
        a.e.b.e.c((Object)stringArray, "");
        String string = stringArray[0];
        // Built-in rank names are refused in any letter case, so "officer" is rejected as well as
        // "Officer".
        if (a.i.g.a(string, "Officer", true) || a.i.g.a(string, "Member", true) || a.i.g.a(string, "Leader", true)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "That is a reserved rank name.");
            return a.k.a;
        }
        // This duplicate check uses the name exactly as typed, unlike the reserved-name check.
        if (town.getCustomRanks().containsKey(string)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "A custom rank with that name already exists in '" + town.getName() + "'.");
            return a.k.a;
        }
        // The new rank is stored under the typed name and saved right away.
        town.getCustomRanks().put(string, new CustomRank(string, null, false, null, 14, null));
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + string + "' created in '" + town.getName() + "'.");
        return a.k.a;
    }
}
