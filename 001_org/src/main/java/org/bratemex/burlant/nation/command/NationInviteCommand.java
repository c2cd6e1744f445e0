/*
 * Handles both halves of a nation invitation from one entry point. A town in a nation that holds
 * the invite permission records an invite for another town, and that town's leader later accepts
 * by naming the nation. The second argument decides the branch: "accept" in any case selects
 * acceptance, and anything else is taken as a target town name. Invites are recorded and checked
 * through NationManager, and acceptance needs a prior invite before the town joins and its invites
 * are cleared. Both branches enforce the configured member limit, where -1 means no limit.
 */
package org.bratemex.burlant.nation.command;

import java.util.Locale;

import org.bukkit.Bukkit;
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
 * Handles all invitation logic for nations: sending invites and accepting them.
 */
public final class NationInviteCommand {

    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    private final String title = "Nation Invite";

    public NationInviteCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
    }

    /**
     * Only players may run it, since both branches find the sender's town by player name.
     */
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            Messages.INSTANCE.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /nation invite <townName|accept> [nationName]");
            return;
        }

        // Lowercased with Locale.ROOT so the match against "accept" does not depend on the
        // server's default locale.
        String action = args[1].toLowerCase(Locale.ROOT);

        if (action.equals("accept")) {
            if (args.length < 3) {
                Messages.INSTANCE.sendError(player, title, "Usage: /nation invite accept <nationName>");
                return;
            }
            Town town = towns.getTownByMember(player.getName());
            if (town == null) {
                Messages.INSTANCE.sendError(player, title, "You are not in a town.");
                return;
            }
            // Leader name is compared ignoring case.
            if (!kotlin.text.StringsKt.equals(town.getLeader(), player.getName(), true)) {
                Messages.INSTANCE.sendError(player, title, "Only the leader of a town can accept a nation invitation.");
                return;
            }
            // A town already in a nation is refused before the invite is even looked up.
            if (nations.getNationByTown(town) != null) {
                Messages.INSTANCE.sendError(player, title, "Your town is already in a nation.");
                return;
            }

            String nationName = args[2];
            Nation nation = nations.getNationByName(nationName);
            if (nation == null) {
                Messages.INSTANCE.sendError(player, title, "Nation '" + nationName + "' not found.");
                return;
            }

            // Acceptance requires an invite recorded earlier by the invite branch for this exact
            // town and nation.
            if (!nations.hasInvite(town, nation)) {
                Messages.INSTANCE.sendError(player, title, "Your town has not been invited to join '" + nation.getName() + "'.");
                return;
            }

            int maxMembers = config.getNationConfig().getMaxMembers();
            // With maxMembers at -1 there is no cap; otherwise a full nation is refused. For
            // example, a cap of 5 with 5 member towns already rejects the join. The check is
            // repeated here because the nation can fill up between the invite and the acceptance.
            if (maxMembers != -1 && nation.getAllMemberTowns().size() >= maxMembers) {
                Messages.INSTANCE.sendError(player, title, "The nation of '" + nation.getName() + "' is full and cannot accept new members.");
                return;
            }
            // Invites are cleared only after a successful join, so any refusal above leaves them
            // in place.
            nations.joinNation(town, nation);
            nations.clearInvites(town);
            Messages.INSTANCE.sendSuccess(player, title, "Your town has joined the nation of &e" + nation.getName() + "&a!");

        } else { // Invite action
            Town town = towns.getTownByMember(player.getName());
            if (town == null) {
                Messages.INSTANCE.sendError(player, title, "You are not in a town.");
                return;
            }

            Nation nation = nations.getNationByTown(town);
            if (nation == null) {
                Messages.INSTANCE.sendError(player, title, "Your town is not part of a nation.");
                return;
            }

            // The inviting town's own rights decide here, checked through Nation.hasPermission
            // with INVITE.
            if (!nation.hasPermission(town, NationPermission.INVITE)) {
                Messages.INSTANCE.sendError(player, title, "You do not have permission to invite towns to the nation.");
                return;
            }

            int maxMembers = config.getNationConfig().getMaxMembers();
            // Same cap rule as on acceptance, checked up front so no invite is recorded for a
            // nation that is already full.
            if (maxMembers != -1 && nation.getAllMemberTowns().size() >= maxMembers) {
                Messages.INSTANCE.sendError(player, title, "The nation is full and cannot accept new member towns.");
                return;
            }

            // Unlike the action, the town name keeps its original case for the lookup.
            String targetName = args[1];
            Town target = towns.getTownByName(targetName);
            if (target == null) {
                Messages.INSTANCE.sendError(player, title, "Town '" + targetName + "' not found.");
                return;
            }
            // A town already in any nation cannot be invited.
            if (nations.getNationByTown(target) != null) {
                Messages.INSTANCE.sendError(player, title, "'" + target.getName() + "' is already in a nation.");
                return;
            }

            nations.inviteTown(target, nation);
            Messages.INSTANCE.sendSuccess(player, title, "Invitation sent to '" + target.getName() + "'.");

            // Notify the invited town's leader if online
            Player targetLeader = Bukkit.getPlayer(target.getLeader());
            // Bukkit.getPlayer returns null when no matching player is online, so an offline
            // leader gets no notice, while the invite stays recorded either way.
            if (targetLeader != null) {
                Messages.INSTANCE.sendNotice(targetLeader, "Nation Invitation",
                        "Your town has been invited to join the nation of &e" + nation.getName() + "&7. The leader of your town can type &a/nation invite accept " + nation.getName() + "&7 to join.");
            }
        }
    }
}
