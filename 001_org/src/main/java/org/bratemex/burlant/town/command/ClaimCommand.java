/*
 * Claims the territory under a player for the player's town. Each rule that fails sends an error
 * and returns before anything changes. Power is only compared against the territory's cost and is
 * never deducted, while the item cost is taken from the town's upkeep bank before the territory id
 * is added. A town's first claim also becomes its core territory. Town data is then saved and all
 * minimaps are refreshed.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.TownConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Handles claiming the territory under the player for their town. The rules are checked in order:
 * world, membership, permission, power, adjacency, then item cost.
 */
public final class ClaimCommand {
    /**
     * The three collaborators are injected once and shared across every call; label titles each
     * message sent.
     */
    private final TownManager town;
    private final TerritoryIndex territoryManager;
    private final MinimapManager minimapManager;
    private final String label;
    
    public ClaimCommand(TownManager town, TerritoryIndex territoryManager, MinimapManager minimapManager) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(territoryManager, "");
        Intrinsics.checkNotNullParameter(minimapManager, "");
        this.town = town;
        this.territoryManager = territoryManager;
        this.minimapManager = minimapManager;
        this.label = "Town Claim";
    }
    
    public final void claim(CommandSender sender) {
        Intrinsics.checkNotNullParameter(sender, "");
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.label, "This command can only be used by players.");
            return;
        }

        // Only the overworld environment is accepted, so nether and end worlds are refused.
        if (((Player) sender).getWorld().getEnvironment() != World.Environment.NORMAL) {
            Messages.INSTANCE.sendError(sender, this.label, "You cannot claim territory in this world.");
            return;
        }
        Town myTown = this.town.getTownByMember(((Player) sender).getName());
        if (myTown == null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are not in a town.");
            return;
        }
        if (!myTown.hasPermission(((Player) sender).getName(), TownPermission.CLAIM_TERRITORY)) {
            Messages.INSTANCE.sendError(sender, this.label, "You do not have permission to claim territory.");
            return;
        }
        Chunk currentChunk = ((Player) sender).getLocation().getChunk();
        Intrinsics.checkNotNullExpressionValue(currentChunk, "");
        // Builds the same "x,z" chunk key format the territory index uses, e.g. chunk (12, -4)
        // gives "12,-4".
        String chunkId = currentChunk.getX() + "," + currentChunk.getZ();
        Territory territory = this.territoryManager.getTerritoryByChunk(chunkId);
        if (territory == null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are not in a claimable territory.");
            return;
        }
        // This asks whether any town at all owns the territory, not just the player's own town.
        if (this.town.hasTerritory(territory.getId())) {
            Messages.INSTANCE.sendError(sender, this.label, "This territory is already claimed.");
            return;
        }
        TownConfig townConfig = this.town.getSettings();
        // Power only needs to cover territory cost × claim cost multiplier and is not consumed;
        // e.g. a cost of 8 and a multiplier of 2 require 16.0.
        if (townConfig.getPower().getRequirePowerForClaim()) {
            double territoryCost = territory.getCost();
            double multiplier = townConfig.getPower().getClaimCostMultiplier();
            double requiredPower = territoryCost * multiplier;
            if (myTown.getAvailablePower() < requiredPower) {
                String available = String.format("%.2f", Arrays.copyOf(new Object[]{ myTown.getAvailablePower() }, new Object[]{ myTown.getAvailablePower() }.length));
                Intrinsics.checkNotNullExpressionValue(available, "");
                Messages.INSTANCE.sendError(sender, this.label, "Your town does not have enough power to claim this territory. Required: &e" + requiredPower + "&c, Available: &e" + available + "&c.");
                return;
            }
        }
        // A town with no territories skips the adjacency rule, so its first claim can be anywhere.
        boolean hasTerritories = !myTown.getTerritories().isEmpty();
        boolean isAdjacent = false;
        if (hasTerritories && this.town.getSettings().getRequireNeighborForClaim()) {
            // Look for an owned territory in the eight chunks around any chunk of this territory
            for (String chunkStr : territory.getChunks()) {
                // Each chunk string is split on commas and any part that is not an integer is
                // dropped. Only strings that yield exactly two integers are checked, so "12,-4"
                // becomes x=12, z=-4, while a malformed entry is silently skipped.
                Iterable parts = StringsKt.split(chunkStr, new String[]{","}, false, 0);
                Collection coords = new ArrayList();
                for (Object part : parts) {
                    String coordText = (String)part;
                    Integer intOrNull = StringsKt.toIntOrNull(coordText);
                    if (intOrNull != null) {
                        coords.add(intOrNull);
                    }
                }
                List coordList = (List)coords;
                if (coordList.size() == 2) {
                    int x = ((Number)coordList.get(0)).intValue();
                    int z = ((Number)coordList.get(1)).intValue();
                    outerloop2:
                    for (int dx = -1; dx < 2; ++dx) {
                        for (int dz = -1; dz < 2; ++dz) {
                            if (dx != 0 || dz != 0) {
                                String adjacentChunkId = x + dx + "," + (z + dz);
                                Territory adjacentTerritory = this.territoryManager.getTerritoryByChunk(adjacentChunkId);
                                if (adjacentTerritory != null && myTown.getTerritories().contains(adjacentTerritory.getId())) {
                                    isAdjacent = true;
                                    // The labelled break leaves both offset loops, and the check
                                    // just after the inner loops then stops the scan over the
                                    // territory's chunks.
                                    break outerloop2;
                                }
                            }
                        }
                    }
                }
                if (isAdjacent) break;
            }
            if (!isAdjacent) {
                Messages.INSTANCE.sendError(sender, this.label, "You can only claim territories adjacent to your existing claims.");
                return;
            }
        }
        if (townConfig.getClaimCostsItem()) {
            double itemMultiplier = townConfig.getClaimCostItemMultiplier();
            // The item price is truncated toward zero; for example, a cost of 7 with a multiplier
            // of 1.5 gives 10.5, so 10 items are needed.
            int requiredItems = (int)(territory.getCost() * itemMultiplier);
            int availableItems = (int)myTown.getUpkeepBank();
            // The comparison uses the bank's full double value; availableItems is truncated only
            // for the message.
            if (myTown.getUpkeepBank() < requiredItems) {
                Messages.INSTANCE.sendError(sender, this.label, "Your town does not have enough " + townConfig.getUpkeepItem() + " to claim this territory. Required: &e" + requiredItems + "&c, Available: &e" + availableItems + "&c.");
                return;
            }
            // Items are deducted before the territory is added, but both changes land in the same
            // save further down.
            myTown.setUpkeepBank(myTown.getUpkeepBank() - ((double) requiredItems));
            Messages.INSTANCE.sendInfo(sender, this.label, "This claim has cost your town &e" + requiredItems + " " + townConfig.getUpkeepItem() + "&7.");
        }
        myTown.getTerritories().add(territory.getId());
        boolean isFirstClaim = false;
        // A town's first claim is also recorded as a core territory whenever its core set is
        // empty.
        if (myTown.getCoreTerritories().isEmpty()) {
            myTown.getCoreTerritories().add(territory.getId());
            isFirstClaim = true;
        }
        this.town.save();
        this.minimapManager.refreshAll();
        if (isFirstClaim) {
            Messages.INSTANCE.sendSuccess(sender, this.label, "Territory claimed! As this is your first claim, it has been set as a core territory.");
        } else {
            Messages.INSTANCE.sendSuccess(sender, this.label, "Territory claimed successfully.");
        }
    }
}
