/*
 * Validates a port request at the player's position and, if every check passes, asks PortManager
 * to create the port for the given town. execute just delegates to create. The checks run in this
 * order: system enabled, name given, town below its port limit, water, exact sea level, chunk
 * inside the town's territory, spacing from other ports, and a name not already used in the town.
 * Each failure sends an error and returns before anything changes. Config and managers are fetched
 * from the plugin on each call.
 */
package org.bratemex.burlant.port.warp;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.PortConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.town.Town;

/**
 * "/ports create <name>": creates a port of the town where the player stands. The caller has
 * checked the MANAGE_PORTS permission; the admin wrapper calls create with the name as one element.
 */
public final class PortCreateCommand {
   private final BurlanT plugin;

   public PortCreateCommand(BurlanT plugin) {
      this.plugin = plugin;
   }

   public final void execute(Player player, Town town, String[] args) {
      this.create(player, town, args);
   }

   /**
    * The name is every argument joined with single spaces. Checks run in order, and the first
    * failure sends an error and stops.
    */
   public final void create(Player player, Town town, String[] args) {
      // Taken fresh on each call, so the command follows whatever config ConfigManager currently
      // holds.
      PortConfig config = this.plugin.getConfigManager().getPortsConfig();
      PortManager portManager = this.plugin.getPortManager();
      if (!config.getEnabled()) {
         Messages.INSTANCE.sendError(player, "Ports", "The port system is currently disabled.");
         return;
      }
      if (args.length == 0) {
         Messages.INSTANCE.sendError(player, "Ports", "Usage: /ports create <name>");
         return;
      }
      // Joined with single spaces and no limit (-1), so args ["North", "Harbor"] give "North
      // Harbor".
      String name = CollectionsKt.joinToString(ArraysKt.asList(args), " ", "", "", -1, "...", null);
      // -1 means no limit.
      if (config.getMaxPerTown() != -1 && portManager.getTownPorts(town.getId()).size() >= config.getMaxPerTown()) {
         Messages.INSTANCE.sendError(player, "Ports", "Your town has reached the maximum of " + config.getMaxPerTown() + " ports.");
         return;
      }
      Location location = player.getLocation();
      // Only the block at the player's own location is tested, and only when requireWater is set.
      if (config.getRequireWater() && location.getBlock().getType() != Material.WATER) {
         Messages.INSTANCE.sendError(player, "Ports", "You must be standing in water to create a port.");
         return;
      }
      // This is an exact match and applies even when water is not required: with sea level 62, a
      // player at Y 63 is refused.
      if (location.getBlockY() != config.getSeaLevel()) {
         Messages.INSTANCE.sendError(player, "Ports", "Ports must be created at sea level (Y=" + config.getSeaLevel() + ").");
         return;
      }
      // Built in the "x,z" form that territories use for chunk keys.
      String chunk = location.getChunk().getX() + "," + location.getChunk().getZ();
      Territory territory = this.plugin.getTerritoryManager().getTerritoryByChunk(chunk);
      // A null territory means the chunk belongs to no territory; otherwise the town must list
      // that territory's id.
      if (territory == null || !town.getTerritories().contains(territory.getId())) {
         Messages.INSTANCE.sendError(player, "Ports", "Ports must be created inside your town's territory.");
         return;
      }
      if (portManager.isTooCloseToOtherPort(location)) {
         Messages.INSTANCE.sendError(player, "Ports", "This location is too close to another port.");
         return;
      }
      // Duplicates are checked case-insensitively within this town only, and the error shows the
      // stored spelling.
      for (Port port : portManager.getTownPorts(town.getId())) {
         if (port.getName().equalsIgnoreCase(name)) {
            Messages.INSTANCE.sendError(player, "Ports", "Your town already has a port named '" + port.getName() + "'.");
            return;
         }
      }
      portManager.createPort(name, town, location);
      Messages.INSTANCE.sendSuccess(player, "Ports", "Port '" + name + "' has been created for " + town.getName() + ".");
   }
}
