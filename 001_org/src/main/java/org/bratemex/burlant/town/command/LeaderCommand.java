/*
 * Lets the current town leader hand leadership to another member of the same town. Checks run in a
 * fixed order: player, town membership, leader status, war setting, argument, target membership,
 * not self. The first failure returns with an error. On success the town's role collections are
 * rewritten and saved.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class LeaderCommand {
    private final TownManager townManager;

    private final java.lang.String title;

    public LeaderCommand(TownManager townManager) {
        this.townManager = townManager;
        this.title = "Town Leader";
    }

    public final void handleLeader(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.GuideMessenger.sendError(sender, this.title, "This command can only be used by players.");
            return;
        }
        Town town = this.townManager.getTownByMember(((Player) sender).getName());
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, this.title, "You are not in a town.");
            return;
        }

        if (!((Player) sender).getName().equalsIgnoreCase(town.getLeader())) {
            Messages.GuideMessenger.sendError(sender, this.title, "Only the town leader can use this command.");
            return;
        }
        WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();

        // Transfer is refused only when the config forbids it and the town has at least one enemy.
        if (!warConfig.getCanTransferTownDuringWar() && !town.getEnemies().isEmpty()) {
            Messages.GuideMessenger.sendError(sender, this.title, "You cannot transfer leadership while your town is at war.");
            return;
        }

        if (args.length < 2) {
            Messages.GuideMessenger.sendError(sender, this.title, "Usage: /town leader <player>");
            return;
        }

        String newLeader = args[1];
        // Membership is an exact string match through contains on getAllMembers, while the
        // self-check below ignores case.
        if (!town.getAllMembers().contains(newLeader)) {
            Messages.GuideMessenger.sendError(sender, this.title, "'" + newLeader + "' is not a member of your town.");
            return;
        }

        if (newLeader.equalsIgnoreCase(((Player) sender).getName())) {
            Messages.GuideMessenger.sendError(sender, this.title, "You are already the leader of the town.");
            return;
        }

        // The previous leader is demoted to officer
        String oldLeader = town.getLeader();
        // For example, leader A handing over to officer B: B becomes leader, A is added to
        // officers, and B is removed from members, officers and custom ranks, leaving B with no
        // role besides leader.
        town.setLeader(newLeader);
        town.getOfficers().add(oldLeader);
        town.getMembers().remove(newLeader);
        town.getOfficers().remove(newLeader);
        town.getPlayerCustomRanks().remove(newLeader);
        this.townManager.save();
        Messages.GuideMessenger.sendSuccess(sender, this.title, "You have transferred leadership to '" + newLeader + "'. You are now an officer.");
    }
}
