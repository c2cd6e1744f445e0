/*
 * Removes another town from the sender's nation after a chain of checks run in a fixed order. The
 * sender must be a player in a town that belongs to a nation and holds the KICK permission. The
 * target must be an existing town in the same nation and must not be the capital. Two further
 * rules, both governed by the officersCanKickOfficers nation config flag, limit kicks between
 * officers and against towns that hold KICK themselves. The removal itself is done by
 * NationManager.removeFromNation.
 */
package org.bratemex.burlant.nation.command;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles all kicking logic for nations.
 * Requires the kick permission in the nation.
 */
public final class NationKickCommand {

    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    private final String title = "Nation Kick";

    public NationKickCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
    }

    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            Messages.INSTANCE.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        if (args.length < 2) {
            Messages.INSTANCE.sendError(player, title, "Usage: /nation kick <townName>");
            return;
        }

        Town sender_town = towns.getTownByMember(player.getName());
        if (sender_town == null) {
            Messages.INSTANCE.sendError(player, title, "You are not in a town.");
            return;
        }

        Nation nation = nations.getNationByTown(sender_town);
        if (nation == null) {
            Messages.INSTANCE.sendError(player, title, "Your town is not part of a nation.");
            return;
        }

        if (!nation.hasPermission(sender_town, NationPermission.KICK)) {
            Messages.INSTANCE.sendError(player, title, "You do not have permission to kick towns from the nation.");
            return;
        }

        String targetName = args[1];
        Town target = towns.getTownByName(targetName);
        if (target == null) {
            Messages.INSTANCE.sendError(player, title, "Town '" + targetName + "' not found.");
            return;
        }

        // Objects.equals compares the target's nation with the sender's, so a target that is in no
        // nation (a null result) also fails here.
        if (!Objects.equals(nations.getNationByTown(target), nation)) {
            Messages.INSTANCE.sendError(player, title, "'" + target.getName() + "' is not in your nation.");
            return;
        }
        // The capital is protected whatever the sender's rank.
        if (target.getId() == nation.getCapitalTownId()) {
            Messages.INSTANCE.sendError(player, title, "You cannot kick the capital town from the nation.");
            return;
        }

        boolean isSenderOfficer = nation.getOfficers().contains(sender_town.getId());
        boolean isTargetOfficer = nation.getOfficers().contains(target.getId());
        // When the flag is off, an officer town cannot kick another officer town; a sender that is
        // not an officer is not stopped by this check.
        if (isSenderOfficer && isTargetOfficer && !config.getNationConfig().getOfficersCanKickOfficers()) {
            Messages.INSTANCE.sendError(player, title, "Officers cannot kick other officers in this nation.");
            return;
        }

        String senderRankName = nation.getRankName(sender_town.getId());
        String targetRankName = nation.getRankName(target.getId());
        // This tests the target town's KICK permission, not the sender's.
        boolean canKick = nation.hasPermission(target, NationPermission.KICK);

        // Unless the sender's rank name is "Capital" or the flag is on, a target that itself holds
        // KICK cannot be kicked. For example, with the flag off, a custom-ranked sender with KICK
        // is refused against any town that also has KICK.
        if (!"Capital".equals(senderRankName) && canKick && !config.getNationConfig().getOfficersCanKickOfficers()) {
            Messages.INSTANCE.sendError(player, title, "You cannot kick another town that has kick permissions.");
            return;
        }

        nations.removeFromNation(target, nation);
        Messages.INSTANCE.sendSuccess(player, title, "'" + target.getName() + "' has been kicked from the nation.");
    }
}
