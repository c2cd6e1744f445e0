/*
 * Turns a territory that the player's town has captured into one it owns, taking it from the town
 * that first owned it. The single entry point runs a chain of guards, and each failing guard sends
 * an error and returns. The guards cover the sender being a player, annexing being enabled, town
 * membership, the ANNEX permission, a territory under the player, occupation by the player's town,
 * an original owner, the war and blacklist rules, and enough power when that is configured. Only
 * after every guard passes does it charge any penalty, move territory ids between the towns' owned
 * and captured sets, save the town data and redraw the minimaps.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.bukkit.Chunk;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WarAnnexConfig;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.config.WarCoreCaptureConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Holds the town manager used for every lookup and save, plus the label shown as the title on
 * every message this command sends.
 */
public final class AnnexCommand {
    private final TownManager town;
    private final String label;
    
    public AnnexCommand(TownManager town) {
        Intrinsics.checkNotNullParameter(town, "");
        this.town = town;
        this.label = "Town Annex";
    }
    
    public final void annex(CommandSender sender) {
        Intrinsics.checkNotNullParameter(sender, "");
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.label, "This command can only be used by players.");
            return;
        }

        // The war settings are fetched from the plugin singleton on every call rather than being
        // kept in a field.
        WarConfig warConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig();
        WarAnnexConfig annexConfig = warConfig.getAnnex();

        if (!annexConfig.getEnabled()) {
            Messages.INSTANCE.sendError(sender, this.label, "Annexing is currently disabled on this server.");
            return;
        }

        // The player's town is found by UUID here, while the permission check below uses the
        // player's name.
        Town occupyingTown = this.town.getTownByPlayer(((Player) sender).getUniqueId());
        if (occupyingTown == null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are not in a town.");
            return;
        }

        if (!occupyingTown.hasPermission(((Player) sender).getName(), TownPermission.ANNEX)) {
            Messages.INSTANCE.sendError(sender, this.label, "You do not have permission to annex territories.");
            return;
        }

        TerritoryIndex territoryManager = BurlanT.Companion.getInstance().getTerritoryManager();
        Chunk playerChunk = ((Player) sender).getLocation().getChunk();
        Intrinsics.checkNotNullExpressionValue(playerChunk, "");
        // Territories are indexed by a chunk key of the form "x,z", so a player standing in chunk
        // (3, -7) looks up "3,-7".
        Territory currentTerritory = territoryManager.getTerritoryByChunk(playerChunk.getX() + "," + playerChunk.getZ());
        if (currentTerritory == null) {
            Messages.INSTANCE.sendError(sender, this.label, "You are not in a valid territory.");
            return;
        }
        // The territory must appear among the captured territories of the player's own town; a
        // capture by some other town is rejected the same way as no capture.
        Town capturingTown = this.town.getTownByCapturedTerritory(currentTerritory.getId());
        if (capturingTown == null || capturingTown.getId() != occupyingTown.getId()) {
            Messages.INSTANCE.sendError(sender, this.label, "Your town is not occupying this territory.");
            return;
        }
        // The original owner is the town that still lists this territory as owned, separate from
        // the town that has captured it.
        Town originalOwner = this.town.getTownByTerritory(currentTerritory.getId());

        if (originalOwner == null) {
            Messages.INSTANCE.sendError(sender, this.label, "This territory has no original owner.");
            return;
        }
        
        // When annexing is limited to wartime, the enmity must run both ways: each town's enemy
        // list must hold the other's id, and a one-sided declaration is rejected.
        if (annexConfig.getOnlyDuringWar() && !(occupyingTown.getEnemies().contains(originalOwner.getId()) && originalOwner.getEnemies().contains(occupyingTown.getId()))) {
            Messages.INSTANCE.sendError(sender, this.label, "You can only annex this territory while your town is at war with the original owner.");
            return;
        }

        if (annexConfig.getBlacklist().contains(originalOwner.getId())) {
            Messages.INSTANCE.sendError(sender, this.label, "You cannot annex territories from this town as it is blacklisted.");
            return;
        }
        
        // This only checks that available power covers territory cost × claim cost multiplier; no
        // power is taken. For example, a cost of 10 and a multiplier of 1.5 require 15.0
        // available.
        if (annexConfig.getCostsPower()) {
            double territoryCost = currentTerritory.getCost();
            double multiplier = BurlanT.Companion.getInstance().getConfigManager().getTownConfig().getPower().getClaimCostMultiplier();
            double requiredPower = territoryCost * multiplier;
            if (occupyingTown.getAvailablePower() < requiredPower) {
                // Only the available figure is rounded to two decimals; the required figure is
                // printed with Java's default double formatting.
                String available = String.format("%.2f", Arrays.copyOf(new Object[]{ occupyingTown.getAvailablePower() }, new Object[]{ occupyingTown.getAvailablePower() }.length));
                Intrinsics.checkNotNullExpressionValue(available, "");
                Messages.INSTANCE.sendError(sender, this.label, "Your town does not have enough power to annex this territory. Required: &e" + requiredPower + "&c, Available: &e" + available + "&c.");
                return;
            }
        }

        // Every rejecting check comes before this block, so the penalty is only added once the
        // annex is certain to go ahead. It accumulates on the town's unclaim penalty; for example,
        // a cost of 10 and a penalty multiplier of 0.5 add 5.00.
        if (annexConfig.getPenaltyEnabled()) {
            double penaltyMultiplier = annexConfig.getPenaltyMultiplier();
            double penalty = currentTerritory.getCost() * penaltyMultiplier;
            occupyingTown.setUnclaimPenalty(occupyingTown.getUnclaimPenalty() + penalty);
            String formattedDouble = String.format("%.2f", Arrays.copyOf(new Object[]{ penalty }, new Object[]{ penalty }.length));
            Intrinsics.checkNotNullExpressionValue(formattedDouble, "");
            Messages.INSTANCE.sendWarning(sender, this.label, "Your town has incurred a power penalty of &e" + formattedDouble + "&c for annexing this territory.");
        }
        
        WarCoreCaptureConfig coreCaptureConfig = BurlanT.Companion.getInstance().getConfigManager().getWarConfig().getCoreCapture();
        // A core annex needs three things: core capture enabled, this territory among the original
        // owner's cores, and the configured action exactly equal to "require_annex".
        boolean isCoreAnnex = coreCaptureConfig.getEnabled() && originalOwner.getCoreTerritories().contains(currentTerritory.getId()) && Intrinsics.areEqual(coreCaptureConfig.getAction(), "require_annex");

        // Ownership moves in three steps: the id leaves the original owner's owned set, leaves the
        // annexer's captured set, and joins the annexer's owned set.
        originalOwner.getTerritories().remove(currentTerritory.getId());
        occupyingTown.getCapturedTerritories().remove(currentTerritory.getId());
        occupyingTown.getTerritories().add(currentTerritory.getId());

        if (isCoreAnnex) {
            // Annexing the core hands the original owner's territories that the annexing town occupies to it
            List<Integer> territoriesToTransfer = new ArrayList<>();
            // The ids are gathered first and moved in a second loop so that originalOwner's
            // territory collection is not changed while it is being iterated.
            for (Integer id : originalOwner.getTerritories()) {
                if (occupyingTown.getCapturedTerritories().contains(id)) {
                    territoriesToTransfer.add(id);
                }
            }
            
            for (Integer id : territoriesToTransfer) {
                int territoryId = id.intValue();
                originalOwner.getTerritories().remove(territoryId);
                occupyingTown.getTerritories().add(territoryId);
                occupyingTown.getCapturedTerritories().remove(territoryId);
            }
            Messages.INSTANCE.sendSuccess(sender, this.label, "You have annexed the core! All other captured territories have been transferred to your town.");
        } else {
            Messages.INSTANCE.sendSuccess(sender, this.label, "You have successfully annexed the territory from '" + originalOwner.getName() + "'.");
        }

        // Saving happens after every change to the towns, so the annex and any cascade of
        // transferred territories are written together.
        this.town.save();

        // All minimaps are redrawn so every viewer sees the new owner colours.
        MinimapManager minimapManager = BurlanT.Companion.getInstance().getMinimapManager();
        minimapManager.refreshAll();
    }
}
