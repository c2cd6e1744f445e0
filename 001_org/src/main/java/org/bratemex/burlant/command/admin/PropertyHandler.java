package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;

/**
 * Handles `property`, whose arguments are rank, property name and value. canAssign is the only
 * property, and its name is matched ignoring case.
 */
final class PropertyHandler extends a.e.b.f implements a.e.a.c {
    private CommandSender sender;
    private TownRankCommand owner;

    PropertyHandler(CommandSender sender, TownRankCommand owner) {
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
        String string2 = stringArray[1];
        String string3 = stringArray[2];
        CustomRank customRank = (CustomRank)town.getCustomRanks().get(string);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + string + "' not found in '" + town.getName() + "'.");
            return a.k.a;
        }
        String string4 = string2.toLowerCase(Locale.ROOT);
        a.e.b.e.b(string4, "");
        if (a.e.b.e.a((Object)string4, (Object)"canassign")) {
            Boolean bl = a.i.g.d(string3);
            // A null result is reported as an invalid value and leaves the rank unchanged.
            if (bl == null) {
                Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid value. Use 'true' or 'false'.");
                return a.k.a;
            }
            boolean bl2 = bl.booleanValue();
            customRank.setCanAssign(bl2);
            // Saves only when a value was actually set. Unknown properties and bad values save
            // nothing.
            TownRankCommand.getTownManager(this.owner).save();
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Property 'canAssign' for rank '" + string + "' in '" + town.getName() + "' set to '" + bl2 + "'.");
        } else {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Unknown property: '" + string2 + "'. Available: canAssign");
        }
        return a.k.a;
    }
}
