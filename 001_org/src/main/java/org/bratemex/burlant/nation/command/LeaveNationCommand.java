/*
 * Lets a player take their own town out of the nation it belongs to. leaveNation runs five checks
 * in order: the sender is a player, the player is in a town, that town is in a nation, the war
 * setting allows leaving, and the town is not the capital. The first check that fails sends an
 * error under the fixed title and stops. Only when all pass is the town removed through the nation
 * manager and success reported.
 */
package org.bratemex.burlant.nation.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles the "/nation leave" command, allowing a town to leave its current nation.
 */
public final class LeaveNationCommand {

    private final NationManager nationManager;
    private final TownManager townManager;
    private final String title;

    public LeaveNationCommand(NationManager nationManager, TownManager townManager) {
        this.nationManager = nationManager;
        this.townManager = townManager;
        this.title = "Nation Leave";
    }

    public void leaveNation(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            Messages.GuideMessenger.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        // The town is found by the player's name, so membership is keyed by name here.
        Town town = townManager.getTownByMember(player.getName());
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = nationManager.getNationByTown(town);
        if (nation == null) {
            Messages.GuideMessenger.sendError(sender, title, "Your town is not part of a nation.");
            return;
        }

        // Check if nation is at war and if leaving is allowed
        WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();
        // Leaving is blocked only when the config forbids it and the nation has at least one
        // enemy; with an empty enemy list, or with the setting enabled, a town may leave.
        if (!warConfig.getCanLeaveNationDuringWar() && !nation.getEnemies().isEmpty()) {
            Messages.GuideMessenger.sendError(sender, title, "You cannot leave a nation that is at war.");
            return;
        }

        // A capital town is refused here, and the message sends the player to the leader's
        // deletion of the nation instead.
        if (nation.getCapitalTownId() == town.getId()) {
            Messages.GuideMessenger.sendError(sender, title, "The capital town cannot leave the nation. The nation must be deleted by the leader.");
            return;
        }

        nationManager.removeTownFromNation(town, nation);
        Messages.GuideMessenger.sendSuccess(sender, title, "Your town has left the nation of " + nation.getName() + ".");
    }
}
