package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;

final class ColorHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    ColorHandler(CommandSender sender, TownRankCommand owner) {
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
        CustomRank customRank = (CustomRank)town.getCustomRanks().get(string);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + string + "' not found in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // Runs after the rank lookup, so an unknown rank is reported before a bad color. Only '#'
        // followed by exactly six hex digits passes. "#1a2B3c" is accepted; "1a2B3c" and "#abc"
        // are not.
        if (!new kotlin.text.Regex("^#([A-Fa-f0-9]{6})$").matches((CharSequence)string2)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid hex color code. Use format #RRGGBB.");
            return kotlin.Unit.INSTANCE;
        }
        // The color is stored as typed, letter case included.
        customRank.setColor(string2);
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Color for rank '" + string + "' in '" + town.getName() + "' set to '" + string2 + "'.");
        return kotlin.Unit.INSTANCE;
    }
}
