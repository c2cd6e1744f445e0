/*
 * Handles both forms of the town invite command: a member with invite permission names a player to
 * get a pending invite, and that player later accepts by town name to join. The two branches meet
 * through TownManager's name links. Sending links the target's name to the sender's town, and
 * accepting requires that link, checks war, membership and capacity, then adds the player and
 * drops the link. Every failed check sends an error under the shared title and returns without
 * changing anything.
 */
package org.bratemex.burlant.town.command;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class InviteCommand {
    private final TownManager townManager;

    private final java.lang.String title;

    public InviteCommand(TownManager townManager) {
        this.townManager = townManager;
        this.title = "Town Invite";
    }

    public final void handleInvite(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.GuideMessenger.sendError(sender, this.title, "This command can only be run by a player.");
            return;
        }
        if (args.length < 2) {
            Messages.GuideMessenger.sendError(sender, this.title, "Usage: /town invite <player|accept> [townName]");
            return;
        }
        // Lowercasing with the root locale lets ACCEPT or Accept select the accept branch; any
        // other value is read as the name of the player to invite.
        String subcommand = args[1].toLowerCase(Locale.ROOT);
        if ("accept".equals(subcommand)) {
            Player player = (Player) sender;
            if (args.length < 3) {
                Messages.GuideMessenger.sendError(player, this.title, "Usage: /town invite accept <townName>");
                return;
            }
            String townName = args[2];
            Town town = this.townManager.getTownByName(townName);
            if (town == null) {
                Messages.GuideMessenger.sendError(player, this.title, "Town '" + townName + "' not found.");
                return;
            }

            // Only a player whose name has been linked to this town may join it; the link is
            // created by the send branch below.
            if (!this.townManager.hasNameLink(player.getName(), town)) {
                Messages.GuideMessenger.sendError(player, this.title, "You have not been invited to " + town.getName() + ".");
                return;
            }
            WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();

            // Joining is blocked only when the config forbids it and the town has at least one
            // enemy; with the option on, a warring town still takes new members.
            if (!warConfig.getCanJoinTownDuringWar() && !town.getEnemies().isEmpty()) {
                Messages.GuideMessenger.sendError(player, this.title, "You cannot join a town that is at war.");
                return;
            }
            if (this.townManager.getTownByMember(player.getName()) != null) {
                Messages.GuideMessenger.sendError(player, this.title, "You are already in a town.");
                return;
            }

            // -1 means there is no member limit
            int maxMembers = this.townManager.getSettings().getMaxMembers();
            // The check uses >=, so a town with 10 members and a limit of 10 is reported full.
            if (maxMembers != -1 && town.getAllMembers().size() >= maxMembers) {
                Messages.GuideMessenger.sendError(player, this.title, town.getName() + " is full and cannot accept new members.");
                return;
            }
            this.townManager.addPlayer(player, town);
            // The link is dropped only after a successful join; every earlier return leaves the
            // invite in place.
            this.townManager.unlinkName(player.getName());
            Messages.GuideMessenger.sendSuccess(player, this.title, "You have joined &e" + town.getName() + "&a!");
        } else {
            Player player = (Player) sender;
            Town town = this.townManager.getTownByMember(player.getName());
            if (town == null) {
                Messages.GuideMessenger.sendError(player, this.title, "You are not in a town.");
                return;
            }

            if (!town.hasPermission(player.getName(), TownPermission.INVITE)) {
                Messages.GuideMessenger.sendError(player, this.title, "You do not have permission to invite players.");
                return;
            }

            String targetName = args[1];
            // The invite and messages use target.getName(), so the stored link holds the resolved
            // player's name rather than the argument as typed.
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                Messages.GuideMessenger.sendError(player, this.title, "Player '" + targetName + "' not found.");
                return;
            }

            if (this.townManager.getTownByMember(target.getName()) != null) {
                Messages.GuideMessenger.sendError(player, this.title, target.getName() + " is already in a town.");
                return;
            }

            // Sending does not check war state or the member limit; those are checked only when
            // the invite is accepted.
            this.townManager.linkNameToTown(target.getName(), town);
            Messages.GuideMessenger.sendSuccess(player, this.title, "Invitation sent to " + target.getName() + ".");
            Messages.GuideMessenger.sendInfo(target, "Town Invitation", "You have been invited to join &e" + town.getName() + "&7. Type &a/t invite accept " + town.getName() + "&7 to join.");
        }
    }
}
