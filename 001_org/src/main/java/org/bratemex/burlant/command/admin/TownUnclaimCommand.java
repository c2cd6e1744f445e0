/*
 * Removes territories from a town's claim by admin command. unclaimTerritories finds the town,
 * parses the territory IDs, and sorts each ID into an unclaimed list or a failure map with a
 * reason; core territories and IDs the town does not hold fail. For each ID that succeeds, the
 * town's ports whose chunk falls in that territory are deleted first, then the ID is removed from
 * the town. State is saved and the map refreshed only when at least one ID succeeded, and the
 * success line is sent before the per-ID failure lines.
 */
package org.bratemex.burlant.command.admin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TownUnclaimCommand {
    private final TownManager townManager;
    private final MinimapManager mapManager;
    private final String logPrefix;

    public TownUnclaimCommand(TownManager townManager, MinimapManager mapManager) {
        Intrinsics.checkNotNullParameter(townManager, "");
        Intrinsics.checkNotNullParameter(mapManager, "");
        this.townManager = townManager;
        this.mapManager = mapManager;
        this.logPrefix = "BurlanT Admin Town Unclaim";
    }

    public final void unclaimTerritories(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (args.length < 2) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin town unclaim <TownName> <TerritoryID> [TerritoryID...]");
            return;
        }
        String townName = args[0];
        Town town = this.townManager.getTownByName(townName);
        if (town == null) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Town '" + townName + "' not found.");
            return;
        }
        // Every argument after the town name is a territory ID; unparsable ones are skipped
        Iterable idArgs = ArraysKt.drop(args, 1);
        // For args Foo 3 x 7 the result is [3, 7]; x is dropped without any message.
        Collection parsedIds = new ArrayList();
        for (Object idArg : idArgs) {
            Integer parsedId = StringsKt.toIntOrNull((String) idArg);
            if (parsedId != null) {
                parsedIds.add(parsedId);
            }
        }
        List territoryIds = (List) parsedIds;
        // This error fires only when no argument parsed, e.g. Foo x y; a mix of valid and invalid
        // IDs goes ahead with the valid ones.
        if (territoryIds.isEmpty()) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "You must provide at least one valid territory ID.");
            return;
        }
        List unclaimed = (List) new ArrayList();
        // LinkedHashMap keeps failures in input order for the report; a failing ID given twice
        // keeps a single entry holding its last reason.
        Map failed = (Map) new LinkedHashMap();
        // IDs are handled one at a time, so a repeated ID such as 3 3 is unclaimed on the first
        // pass and fails as not claimed on the second.
        for (Object element : territoryIds) {
            int id = ((Number) element).intValue();
            // Core membership is tested before the claim check, so an ID found in both collections
            // is reported as a core territory and is never unclaimed.
            if (town.getCoreTerritories().contains(Integer.valueOf(id))) {
                failed.put(Integer.valueOf(id), "is a core territory");
            } else if (!town.getTerritories().contains(Integer.valueOf(id))) {
                failed.put(Integer.valueOf(id), "not claimed by this town");
            } else {
                PortManager portManager = BurlanT.Companion.getInstance().getPortManager();
                Iterable townPorts = portManager.getTownPorts(town.getId());
                Collection portsInTerritory = new ArrayList();
                // A port belongs to this territory when its chunk coordinates, keyed as "x,z" such
                // as "12,-4", map to a territory with this ID; ports whose location resolves to
                // null are skipped.
                for (Object townPort : townPorts) {
                    Port port = (Port) townPort;
                    TerritoryIndex territoryManager = BurlanT.Companion.getInstance().getTerritoryManager();
                    Location portLocation = port.getLocation().toLocation();
                    if (portLocation == null) continue;
                    String snapshot = portLocation.getChunk().getX() + "," + portLocation.getChunk().getZ();
                    Territory territory = territoryManager.getTerritoryByChunk(snapshot);
                    if (territory != null && territory.getId() == id) {
                        portsInTerritory.add(townPort);
                    }
                }
                List portsToDelete = (List) portsInTerritory;
                // Matching ports are gathered first and deleted in a second loop, keeping
                // deletePort calls out of the loop over the town's ports; each deletion is
                // reported to the sender.
                for (Object portToDelete : portsToDelete) {
                    Port deletedPort = (Port) portToDelete;
                    portManager.deletePort(deletedPort);
                    Messages.GuideMessenger.sendInfo(sender, this.logPrefix, "Port '" + deletedPort.getName() + "' in territory " + id + " was deleted as it was unclaimed.");
                }
                // The ID is removed from the town only after its ports are gone, and only from
                // getTerritories.
                town.getTerritories().remove(Integer.valueOf(id));
                unclaimed.add(Integer.valueOf(id));
            }
        }
        // When every ID failed, nothing is saved or refreshed.
        if (!((Collection) unclaimed).isEmpty()) {
            this.townManager.save();
            for (Object unclaimedId : unclaimed) {
                ((Number) unclaimedId).intValue();
                this.mapManager.refreshAll();
            }
            // joinToString with limit -1 lists every ID without truncation, e.g. "Unclaimed
            // territories: 3, 7.".
            Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Unclaimed territories: " + CollectionsKt.joinToString(unclaimed, ", ", "", "", -1, "...", null) + ".");
        }
        // Failures are reported after the success line, as one error message per ID with its
        // reason.
        if (!failed.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) failed.entrySet()) {
                int failedId = ((Number) entry.getKey()).intValue();
                String reason = (String) entry.getValue();
                Messages.GuideMessenger.sendError(sender, this.logPrefix, "Failed to unclaim territory " + failedId + ": " + reason + ".");
            }
        }
    }
}
