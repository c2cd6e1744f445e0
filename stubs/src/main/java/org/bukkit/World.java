// Stand-in of the server API for this project.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only a small part of Bukkit's World interface.
 */
public interface World {
    String getName();
    UUID getUID();
    Environment getEnvironment();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    Chunk getChunkAt(int chunkX, int chunkZ);
    Chunk getChunkAt(Location location);
    int getMaxHeight();
    int getMinHeight();
    Location getSpawnLocation();
    List<Player> getPlayers();
    Item dropItemNaturally(Location location, ItemStack item);
    Item dropItem(Location location, ItemStack item);

    enum Environment { NORMAL, NETHER, THE_END, CUSTOM }
}
