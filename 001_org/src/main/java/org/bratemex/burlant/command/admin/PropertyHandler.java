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
final class PropertyHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    PropertyHandler(CommandSender sender, TownRankCommand owner) {
        super(2);
        this.sender = sender;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Town town = (Town)object;
        String[] stringArray = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)stringArray, "");
        String string = stringArray[0];
        String string2 = stringArray[1];
        String string3 = stringArray[2];
        CustomRank customRank = (CustomRank)town.getCustomRanks().get(string);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + string + "' not found in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        String string4 = string2.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string4, "");
        if (kotlin.jvm.internal.Intrinsics.areEqual((Object)string4, (Object)"canassign")) {
            Boolean bl = kotlin.text.StringsKt.toBooleanStrictOrNull(string3);
            // A null result is reported as an invalid value and leaves the rank unchanged.
            if (bl == null) {
                Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid value. Use 'true' or 'false'.");
                return kotlin.Unit.INSTANCE;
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
        return kotlin.Unit.INSTANCE;
    }
}
