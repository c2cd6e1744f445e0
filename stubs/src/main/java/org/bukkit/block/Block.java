// Stand-in of the server API for this project.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

/**
 * Covers a small part of Bukkit's Block interface.
 */
public interface Block extends Metadatable {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    int getX();
    int getY();
    int getZ();
    World getWorld();
    Chunk getChunk();
    Location getLocation();
    Block getRelative(int modX, int modY, int modZ);
    boolean isEmpty();
}
