/*
 * Changes a named property of a custom rank in a resolved town, taking the rank name, property
 * name and value. Only canAssign is recognised, and its value is parsed strictly and saved only
 * when it is valid.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;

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
        String[] args = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)args, "");
        String rankName = args[0];
        String propertyName = args[1];
        String valueText = args[2];
        // Rank existence is checked before the property name, so an unknown rank is reported
        // first.
        CustomRank customRank = town.getCustomRanks().get(rankName);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + rankName + "' not found in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        String lowerProperty = propertyName.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerProperty, "");
        // Property names ignore case, so "canAssign" and "CANASSIGN" both reach this branch; any
        // other name gets an error that lists the available property, and nothing is saved.
        if (kotlin.jvm.internal.Intrinsics.areEqual(lowerProperty, "canassign")) {
            // The strict parse accepts only "true" or "false" exactly; "TRUE", "yes" or "1" give
            // null and the error below.
            Boolean parsedValue = kotlin.text.StringsKt.toBooleanStrictOrNull(valueText);
            if (parsedValue == null) {
                Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid value. Use 'true' or 'false'.");
                return kotlin.Unit.INSTANCE;
            }
            boolean canAssign = parsedValue.booleanValue();
            customRank.setCanAssign(canAssign);
            TownRankCommand.getTownManager(this.owner).save();
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Property 'canAssign' for rank '" + rankName + "' in '" + town.getName() + "' set to '" + canAssign + "'.");
        } else {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Unknown property: '" + propertyName + "'. Available: canAssign");
        }
        return kotlin.Unit.INSTANCE;
    }
}
