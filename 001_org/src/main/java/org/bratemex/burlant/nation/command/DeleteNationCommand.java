/*
 * Handles the nation delete subcommand. It finds the sender's town and that town's nation, and
 * allows deletion only when the town is the nation's capital and the sender is its leader. It then
 * removes the nation by id and confirms with the nation's name.
 */
package org.bratemex.burlant.nation.command;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class DeleteNationCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final String title;

    public DeleteNationCommand(NationManager nations, TownManager towns) {
        this.nations = nations;
        this.towns = towns;
        this.title = "Nation Delete";
    }

    public final void execute(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, this.title, "This command can only be used by players.");
        } else {
            Town town;
            if ((town = this.towns.getTownByMember(((Player)sender).getName())) == null) {
                Messages.guideMessenger.sendError(sender, this.title, "You are not in a town.");
            } else {
                Nation nation;
                if ((nation = this.nations.getNationByTown(town)) == null) {
                    Messages.guideMessenger.sendError(sender, this.title, "Your town is not part of a nation.");
                } else if (nation.getCapitalTownId() != town.getId() || !Objects.equals((Object)town.getLeader(), (Object)((Player)sender).getName())) {
                    Messages.guideMessenger.sendError(sender, this.title, "Only the leader of the nation's capital can delete the nation.");
                } else {
                    // The name is read before deletion so the success message can still show it
                    // once the nation is gone.
                    String oldName = nation.getName();
                    this.nations.deleteNation(nation.getId());
                    Messages.guideMessenger.sendSuccess(sender, this.title, "Nation '" + oldName + "' has been disbanded.");
                }
            }
        }
    }
}
