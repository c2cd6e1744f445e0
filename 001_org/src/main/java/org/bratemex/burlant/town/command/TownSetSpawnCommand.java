/*
 * Sets the sender's town spawn to their current location. This is allowed only in a world whose
 * environment is NORMAL, and only while the chunk they stand in belongs to a territory listed in
 * their town's territories. The chunk is turned into an "x,z" key for the TerritoryIndex lookup,
 * and the stored SerializableLocation is what TownSpawnCommand later reads back.
 */
package org.bratemex.burlant.town.command;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.messaging.SerializableLocation;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class TownSetSpawnCommand {
    private final TownManager town;
    /**
     * Maps chunk keys to territories. It is used only to find the territory under the player.
     */
    private final TerritoryIndex territories;
    private final String title;

    public TownSetSpawnCommand(TownManager town, TerritoryIndex territories) {
        this.town = town;
        this.territories = territories;
        this.title = "Town Set Spawn";
    }

    public final void setSpawn(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be used by a player.");
            return;
        }
        // NORMAL excludes the NETHER, THE_END and CUSTOM environments, so the spawn can only be
        // placed in NORMAL-environment worlds.
        if (((Player)sender).getWorld().getEnvironment() != World.Environment.NORMAL) {
            Messages.INSTANCE.sendError(sender, this.title, "You cannot set your town's spawn in this world.");
            return;
        }
        TownManager townManager = this.town;
        String name = ((Player)sender).getName();
        Town senderTown = townManager.getTownByMember(name);
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "You are not in a town.");
            return;
        }
        String name2 = ((Player)sender).getName();
        if (!senderTown.hasPermission(name2, TownPermission.SET_SPAWN)) {
            Messages.INSTANCE.sendError(sender, this.title, "You do not have permission to set the town spawn.");
            return;
        }
        Chunk playerChunk = ((Player)sender).getLocation().getChunk();
        // The key uses chunk coordinates, not block coordinates. For example, a player at block
        // x=50, z=-100 is in chunk (3, -7), giving "3,-7", the same format TownUnclaimCommand
        // builds for its lookups.
        String chunkId = playerChunk.getX() + "," + playerChunk.getZ();
        Territory territory = this.territories.getTerritoryByChunk(chunkId);
        // Both conditions must hold. Unclaimed ground (null) and chunks owned by another town both
        // fall through to the error, and the existing spawn is left as it was.
        if (territory != null && senderTown.getTerritories().contains(territory.getId())) {
            Location location = ((Player)sender).getLocation();
            // The location is converted to SerializableLocation before being stored on the town,
            // then saved at once.
            senderTown.setSpawn(SerializableLocation.Companion.fromLocation(location));
            this.town.save();
            Messages.INSTANCE.sendSuccess(sender, this.title, "Town spawn point has been set to your current location.");
        } else {
            Messages.INSTANCE.sendError(sender, this.title, "You can only set the town spawn inside one of your town's territories.");
        }
    }
}
