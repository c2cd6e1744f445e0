package org.bratemex.burlant.port.warp;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.town.Town;

/**
 * "/ports delete [name]": without a name, the port the player stands in, which must be the town's;
 * with one, the first port of the town whose name matches ignoring case. The caller has checked
 * the MANAGE_PORTS permission.
 */
public final class PortDeleteCommand {
   private final BurlanT plugin;

   public PortDeleteCommand(BurlanT plugin) {
      this.plugin = plugin;
   }

   public final void execute(Player player, Town town, String[] args) {
      PortManager portManager = this.plugin.getPortManager();
      Port port = null;
      if (args.length == 0) {
         port = portManager.getPortAt(player.getLocation());
         if (port == null || port.getTownId() != town.getId()) {
            Messages.INSTANCE.sendError(player, "Ports", "You are not standing in one of your town's ports. Usage: /ports delete [name]");
            return;
         }
      } else {
         String name = CollectionsKt.joinToString(ArraysKt.asList(args), " ", "", "", -1, "...", null);
         for (Port candidate : portManager.getTownPorts(town.getId())) {
            if (candidate.getName().equalsIgnoreCase(name)) {
               port = candidate;
               break;
            }
         }
         if (port == null) {
            Messages.INSTANCE.sendError(player, "Ports", "Port '" + name + "' not found in your town.");
            return;
         }
      }
      portManager.removePort(port);
      Messages.INSTANCE.sendSuccess(player, "Ports", "Port '" + port.getName() + "' has been deleted.");
   }
}
