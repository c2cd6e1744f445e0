/*
 * Releases the territory under the player from their town. It first checks membership,
 * UNCLAIM_TERRITORY permission, that the chunk's territory belongs to the town, and that it is not
 * a core territory. It then optionally adds a power penalty, deletes the town's ports that stand
 * inside that territory, removes the territory id from the town, saves, and refreshes all
 * minimaps. Ports are matched to the territory by converting each port location into the same
 * "x,z" chunk key used for the player's chunk.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.UnclaimPenaltyConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class TownUnclaimCommand {
    private final TownManager town;
    private final TerritoryIndex territories;
    /**
     * refreshAll is called once, only after a successful unclaim has been saved.
     */
    private final MinimapManager minimap;
    private final String title;

    public TownUnclaimCommand(TownManager town,
                              TerritoryIndex territories,
                              MinimapManager minimap) {
        this.town = town;
        this.territories = territories;
        this.minimap = minimap;
        this.title = "Town Unclaim";
    }

    public final void unclaim(CommandSender sender) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be run by a player.");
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
        if (!senderTown.hasPermission(name2, TownPermission.UNCLAIM_TERRITORY)) {
            Messages.INSTANCE.sendError(sender, this.title, "You do not have permission to unclaim territory.");
            return;
        }
        Chunk playerChunk = ((Player)sender).getLocation().getChunk();
        String chunkId = playerChunk.getX() + "," + playerChunk.getZ();
        Territory territory = this.territories.getTerritoryByChunk(chunkId);
        // Unclaimed ground and territory owned by another town get the same message, and nothing
        // is changed.
        if (territory == null || !senderTown.getTerritories().contains(territory.getId())) {
            Messages.INSTANCE.sendError(sender, this.title, "You can only unclaim territory that your town owns.");
            return;
        }
        // Core territories pass the ownership check above but are still refused here.
        if (senderTown.getCoreTerritories().contains(territory.getId())) {
            Messages.INSTANCE.sendError(sender, this.title, "You cannot unclaim a core territory of your town.");
            return;
        }
        // The penalty only accumulates on the town; the unclaim goes ahead whether it is enabled
        // or not.
        UnclaimPenaltyConfig penaltyConfig = this.town.getSettings().getPower().getUnclaimPenalty();
        if (penaltyConfig.getEnabled()) {
            // The penalty is the territory cost times the configured multiplier. For example, cost
            // 40 with multiplier 1.5 adds 60 to the town's running unclaimPenalty total.
            double penaltyAmount = territory.getCost() * penaltyConfig.getMultiplier();
            senderTown.setUnclaimPenalty(senderTown.getUnclaimPenalty() + penaltyAmount);
            Messages messages = Messages.INSTANCE;
            String str = this.title;
            Object[] args = { penaltyAmount };
            // "%.2f" rounds to two decimals, so 60 prints as "60.00". String.format without a
            // Locale uses the default format locale, so some servers print a comma as the decimal
            // separator.
            String format = String.format("%.2f", Arrays.copyOf(args, args.length));
            String formattedPenalty = format;
            messages.sendWarning(sender, str, "Your town has incurred a power penalty of &e" + formattedPenalty + "&c for unclaiming this territory.");
        }
        PortManager portManager = BurlanT.Companion.getInstance().getPortManager();
        // Only ports returned for this town's id are considered. A port whose location resolves to
        // null is skipped and so is never deleted.
        Iterable townPorts = portManager.getTownPorts(senderTown.getId());
        Collection destination = new ArrayList();
        for (Object element : townPorts) {
            Port it = (Port)element;
            Location portLocation = it.getLocation().toLocation();
            if (portLocation == null) continue;
            // A port is collected only when its chunk maps to a territory with the same id as the
            // one being unclaimed.
            Territory territory2 = this.territories.getTerritoryByChunk(portLocation.getChunk().getX() + "," + portLocation.getChunk().getZ());
            if (territory2 != null && territory2.getId() == territory.getId()) destination.add(element);
        }
        // Deletion happens in a second pass over the filtered list, so deletePort is never called
        // while the loop is still walking getTownPorts' result.
        Iterable portsInTerritory = (List)destination;
        for (Object element : portsInTerritory) {
            Port portToDelete = (Port)element;
            portManager.deletePort(portToDelete);
            Messages.INSTANCE.sendInfo(sender, this.title, "Port '" + portToDelete.getName() + "' was in the unclaimed territory and has been deleted.");
        }
        // Only the id leaves the town's territory set; this method does not modify the Territory
        // object held by the index.
        senderTown.getTerritories().remove(territory.getId());
        this.town.save();
        this.minimap.refreshAll();
        Messages.INSTANCE.sendSuccess(sender, this.title, "Territory unclaimed successfully.");
    }
}
