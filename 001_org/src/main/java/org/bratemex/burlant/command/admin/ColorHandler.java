/*
 * Sets the display color of an existing custom rank in a resolved town, taking the rank name and
 * the color code as its two arguments, validating both, then saving through the TownManager.
 */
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
        String[] args = (String[])object2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)town, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)args, "");
        String rankName = args[0];
        String colorCode = args[1];
        // The rank lookup runs first, so an unknown rank is reported even when the color is also
        // malformed.
        CustomRank customRank = town.getCustomRanks().get(rankName);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + rankName + "' not found in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // The anchored pattern demands a leading '#' and exactly six hex digits in either case:
        // "#1a2B3c" passes, while "#abc" or "1a2b3c" fails and nothing is changed or saved.
        if (!new kotlin.text.Regex("^#([A-Fa-f0-9]{6})$").matches(colorCode)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid hex color code. Use format #RRGGBB.");
            return kotlin.Unit.INSTANCE;
        }
        customRank.setColor(colorCode);
        TownRankCommand.getTownManager(this.owner).save();
        Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Color for rank '" + rankName + "' in '" + town.getName() + "' set to '" + colorCode + "'.");
        return kotlin.Unit.INSTANCE;
    }
}
