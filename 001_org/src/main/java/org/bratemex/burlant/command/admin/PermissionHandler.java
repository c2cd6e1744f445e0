/*
 * Grants or revokes one TownPermission on a custom rank of a resolved town, taking the rank name,
 * permission name and action in that order. The checks run in a fixed sequence: built-in rank
 * guard, rank existence, permission name, then action. Each of the first three returns at once on
 * failure, while an unrecognised action reports its error without returning early.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.CustomRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownPermission;

final class PermissionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    private CommandSender sender;
    private TownRankCommand owner;

    PermissionHandler(CommandSender sender, TownRankCommand owner) {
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
        String permissionName = args[1];
        String action = args[2];
        // Built-in rank names are rejected regardless of case and before any custom-rank lookup,
        // so "officer" never reaches the map.
        if (kotlin.text.StringsKt.equals(rankName, "Officer", true) || kotlin.text.StringsKt.equals(rankName, "Member", true) || kotlin.text.StringsKt.equals(rankName, "Leader", true)) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "You cannot modify the permissions of default ranks.");
            return kotlin.Unit.INSTANCE;
        }
        CustomRank customRank = town.getCustomRanks().get(rankName);
        if (customRank == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Custom rank '" + rankName + "' not found in '" + town.getName() + "'.");
            return kotlin.Unit.INSTANCE;
        }
        // fromName yields null for a name it does not recognise, which ends the command with an
        // error that echoes that name.
        TownPermission permission = TownPermission.lookup.fromName(permissionName);
        if (permission == null) {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Unknown permission: " + permissionName);
            return kotlin.Unit.INSTANCE;
        }
        // Action matching ignores case, so "ALLOW" and "Deny" are both accepted.
        String lowerAction = action.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerAction, "");
        if (kotlin.jvm.internal.Intrinsics.areEqual(lowerAction, "allow")) {
            // Allow adds the permission to the rank's collection and deny removes it; the same
            // object is changed in place, so the save below persists it.
            customRank.getPermissions().add(permission);
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Permission '" + permissionName + "' allowed for rank '" + rankName + "' in '" + town.getName() + "'.");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(lowerAction, "deny")) {
            customRank.getPermissions().remove(permission);
            Messages.guide.sendSuccess(this.sender, TownRankCommand.getPrefix(this.owner), "Permission '" + permissionName + "' denied for rank '" + rankName + "' in '" + town.getName() + "'.");
        } else {
            Messages.guide.sendError(this.sender, TownRankCommand.getPrefix(this.owner), "Invalid action. Choose 'allow' or 'deny'.");
        }
        // The save runs after whichever action branch executed, including the one that reports an
        // unrecognised action.
        TownRankCommand.getTownManager(this.owner).save();
        return kotlin.Unit.INSTANCE;
    }
}
