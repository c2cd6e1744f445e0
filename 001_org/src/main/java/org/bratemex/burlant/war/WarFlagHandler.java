package org.bratemex.burlant.war;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * A war type: WarManager holds one, chosen by war.type, and hands it the block events before land
 * protection looks at them.
 */
public interface WarFlagHandler {
   void onBlockPlace(BlockPlaceEvent event);

   void onBlockBreak(BlockBreakEvent event);

   void shutdown();
}
