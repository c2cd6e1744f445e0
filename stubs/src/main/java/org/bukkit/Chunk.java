// Stand-in of the server API for this project.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {
    int getX();
    int getZ();
    World getWorld();
    /** Block at chunk-relative x (0..15), absolute y, chunk-relative z (0..15). */
    Block getBlock(int x, int y, int z);
}
