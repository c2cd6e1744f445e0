/*
 * Handles the nation create subcommand. It checks that the sender is a player who leads a town
 * with no nation, takes the nation name from args[1] and rejects a name already in use. It then
 * has NationManager create the nation with that town as capital and reports success. Each failed
 * check sends one error message and stops.
 */
package org.bratemex.burlant.nation.command;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class CreateNationCommand {
    private final NationManager nations;
    private final TownManager towns;
    private final ConfigManager config;
    private final String title;

    public CreateNationCommand(NationManager nations, TownManager towns, ConfigManager config) {
        this.nations = nations;
        this.towns = towns;
        this.config = config;
        this.title = "Nation Create";
    }

    public final void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.guideMessenger.sendError(sender, this.title, "This command can only be used by players.");
        } else if (args.length == 0) {
            Messages.guideMessenger.sendError(sender, this.title, "Usage: /nation create <name>");
        } else {
            Town town;
            if ((town = this.towns.getTownByMember(((Player)sender).getName())) == null) {
                Messages.guideMessenger.sendError(sender, this.title, "You must be in a town to create a nation.");
            } else if (!Objects.equals((Object)town.getLeader(), (Object)((Player)sender).getName())) {
                Messages.guideMessenger.sendError(sender, this.title, "You must be the leader of your town to create a nation.");
            } else if (this.nations.getNationByTown(town) != null) {
                Messages.guideMessenger.sendError(sender, this.title, "Your town is already in a nation.");
            } else if (args.length < 2) {
                Messages.guideMessenger.sendError(sender, this.title, "Usage: /nation create <name>");
            } else {
                String nationName = args[1];
                if (this.nations.getNationByName(nationName) != null) {
                    Messages.guideMessenger.sendError(sender, this.title, "A nation with that name already exists.");
                } else {
                    Nation created = this.nations.createNation(nationName, town);
                    // When the config enables inheriting, the new nation takes the capital town's
                    // color right after creation.
                    if (this.config.getNationConfig().getInheritColorFromCapital()) {
                        created.setColor(town.getColor());
                    }

                    Messages messenger = Messages.guideMessenger;
                    String heading = this.title;
                    StringBuilder text = new StringBuilder().append("Nation '");
                    String createdName = created.getName();
                    messenger.sendSuccess(sender, heading, text.append(createdName).append("' has been created, with your town as its capital!").toString());
                }
            }
        }
    }
}
