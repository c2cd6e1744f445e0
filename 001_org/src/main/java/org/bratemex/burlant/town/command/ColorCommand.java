/*
 * Sets a town's display colour from a "#RRGGBB" argument. Membership, the leader rule and the
 * COLOR permission are checked first, and then the argument is validated. A valid colour is stored
 * on the town, saved, and echoed back with the code itself drawn in the new colour.
 */
package org.bratemex.burlant.town.command;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class ColorCommand {
    private final TownManager town;
    private final String label;
    /**
     * The pattern is anchored at both ends: "#1A2b3C" matches, while "#FFF", "1A2B3C" and
     * "#1A2B3C0" do not.
     */
    private final Regex hexPattern;
    
    public ColorCommand(TownManager town) {
        Intrinsics.checkNotNullParameter(town, "");
        this.town = town;
        this.label = "Town Color";
        this.hexPattern = new Regex("^#([A-Fa-f0-9]{6})$");
    }
    
    public final void setColor(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.label, "This command can only be used by players.");
            return;
        }
        Town myTown = this.town.getTownByMember(((Player) sender).getName());
        if (myTown == null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are not in a town.");
            return;
        }
        // The leader's name is compared case-insensitively. A leader is refused when the config
        // forbids leaders changing colour, even if the leader holds the permission. Non-leaders go
        // straight to the permission check.
        boolean isLeader = StringsKt.equals(myTown.getLeader(), ((Player) sender).getName(), true);
        if (isLeader && !this.town.getSettings().getLeaderCanChangeColor()) {
            Messages.INSTANCE.sendError(sender, this.label, "The server configuration prevents town leaders from changing town colors.");
            return;
        }
        if (!myTown.hasPermission(((Player) sender).getName(), TownPermission.COLOR)) {
            Messages.INSTANCE.sendError(sender, this.label, "You do not have permission to change the town color.");
            return;
        }
        // The colour is read from the second argument; the first is not inspected here.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.label, "Usage: /town color <#hexcode>");
            return;
        }
        String color = args[1];
        if (!this.hexPattern.matches(color)) {
            Messages.INSTANCE.sendError(sender, this.label, "Invalid hex color code. Use format #RRGGBB.");
            return;
        }
        // The code is stored exactly as typed, with its letter case kept, and saved before the
        // reply is sent.
        myTown.setColor(color);
        this.town.save();
        // The regex has already enforced the #RRGGBB form, so the parse is expected to succeed;
        // checkNotNull would throw if it returned null.
        TextColor hexColor = TextColor.fromHexString(color);
        Intrinsics.checkNotNull(hexColor);
        TextComponent formattedMessage = Component.text()
                .append(Component.text("Town color has been changed to ", NamedTextColor.GREEN))
                .append(Component.text(color, hexColor))
                .append(Component.text(".", NamedTextColor.GREEN))
                .build();
        Intrinsics.checkNotNullExpressionValue(formattedMessage, "");
        Messages.INSTANCE.sendSuccessComponents(sender, this.label, CollectionsKt.listOf(formattedMessage));
    }
}
