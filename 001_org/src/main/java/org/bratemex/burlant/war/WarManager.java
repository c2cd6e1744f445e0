package org.bratemex.burlant.war;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bratemex.burlant.BurlanT;

/**
 * Holds the war handler of the type named by war.type. Not a listener itself: the protection
 * listener hands it the block place and break events before its own checks.
 */
public final class WarManager {
   private final BurlanT plugin;
   // Null when war.type names no known war type.
   private WarFlagHandler handler;

   public WarManager(BurlanT plugin) {
      this.plugin = plugin;
      this.handler = this.createHandler();
   }

   private WarFlagHandler createHandler() {
      String type = this.plugin.getConfigManager().getWarConfig().getType();
      // WarFlagManager checks war.enabled itself on every event.
      if ("TerritoryCoreFlagWar".equalsIgnoreCase(type)) {
         return new WarFlagManager(this.plugin);
      }
      this.plugin.getLogger().warning("Unknown war.type '" + type + "'; no war type is active.");
      return null;
   }

   public final WarFlagHandler getHandler() {
      return this.handler;
   }

   public final void onBlockPlace(BlockPlaceEvent event) {
      if (this.handler != null) {
         this.handler.onBlockPlace(event);
      }
   }

   public final void onBlockBreak(BlockBreakEvent event) {
      if (this.handler != null) {
         this.handler.onBlockBreak(event);
      }
   }

   /**
    * Ends the current handler and builds a new one from the config.
    */
   public final void reload() {
      this.shutdown();
      this.handler = this.createHandler();
   }

   public final void shutdown() {
      if (this.handler != null) {
         this.handler.shutdown();
         this.handler = null;
      }
   }
}
