/*
 * Teleports a town member to their town's stored spawn point after a configured delay, handing the
 * move itself to TeleportTask; membership is the only requirement checked.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.messaging.SerializableLocation;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.upkeep.TeleportTask;

public final class TownSpawnCommand {
    /**
     * Not used directly here. It is passed through to every TeleportTask this command creates.
     */
    private final JavaPlugin plugin;
    private final TownManager town;
    private final String title;

    public TownSpawnCommand(JavaPlugin plugin, TownManager town) {
        this.plugin = plugin;
        this.town = town;
        this.title = "Town Spawn";
    }

    public final void spawn(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be used by a player.");
            return;
        }
        TownManager townManager = this.town;
        String name = ((Player)sender).getName();
        Town senderTown = townManager.getTownByMember(name);
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "You are not in a town.");
            return;
        }
        SerializableLocation spawnPoint = senderTown.getSpawn();
        // An unset spawn and a toLocation() result of null both end in the same error, so
        // TeleportTask is never started with a null destination.
        Location spawn = spawnPoint != null ? spawnPoint.toLocation() : null;
        if (spawn == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Your town does not have a spawn point set.");
            return;
        }
        // The delay is read from settings on each call, so config changes apply to the next use.
        // This method sends no success message of its own after starting the task.
        int delay = this.town.getSettings().getSpawnTeleportSeconds();
        new TeleportTask(this.plugin, (Player)sender, spawn, delay).start();
    }
}
