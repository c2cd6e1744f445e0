/*
 * Adds one or more territories, given by numeric ID, to a named town's claimed set. Each ID is
 * checked in turn against the territory index and against existing claims. The results are split
 * into a list of successful IDs and a map of failure reasons kept in input order. If anything was
 * claimed, the town gets a core territory when it has none, the town manager is saved and the
 * minimap is refreshed. Successes and failures are then reported separately.
 */
package org.bratemex.burlant.command.admin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lombok.val;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TownClaimCommand {
    private final TownManager townManager;
    private final TerritoryIndex territoryManager;
    private final MinimapManager minimapManager;
    private final String title;

    public TownClaimCommand(
            @NotNull final TownManager townManager,
            @NotNull final TerritoryIndex territoryManager,
            @NotNull final MinimapManager minimapManager
    ) {
        this.townManager = townManager;
        this.territoryManager = territoryManager;
        this.minimapManager = minimapManager;
        this.title = "BurlanT Admin Town Claim";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        // At least a town name and one territory argument are required.
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin town claim <TownName> <TerritoryID> [TerritoryID...]");
            return;
        }

        final var townName = args[0];
        final var town = townManager.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(sender, title, "Town '" + townName + "' not found.");
            return;
        }

        // Arguments that are not numbers are skipped
        final var ids = new ArrayList<Integer>();
        // drop(1) skips the town name, so 'Rome abc 12 x 7' yields IDs 12 and 7.
        for (final String arg : ArraysKt.drop(args, 1)) {
            final Integer parsed = StringsKt.toIntOrNull(arg);
            if (parsed != null) {
                ids.add(parsed);
            }
        }
        // If every ID argument was non-numeric, nothing is attempted.
        if (ids.isEmpty()) {
            Messages.INSTANCE.sendError(sender, title, "You must provide at least one valid territory ID.");
            return;
        }

        final var successfulClaims = new ArrayList<Integer>();
        // LinkedHashMap keeps failures in input order for reporting; a repeated failing ID keeps
        // its first position but takes its latest reason.
        final var failedClaims = new LinkedHashMap<Integer, String>();

        for (final var id : ids) {
            // The checks run in order: the territory does not exist, it is held by any town, it is
            // held by this town. The first check that applies decides the reason.
            if (territoryManager.getTerritory(id) == null) {
                failedClaims.put(id, "does not exist");
                continue;
            }
            if (townManager.hasTerritory(id)) {
                final var owner = townManager.getTownByTerritory(id);
                // Unknown is shown when the claim check says the territory is held but no owning
                // town is returned.
                final var ownerName = owner != null ? owner.getName() : "Unknown";
                failedClaims.put(id, "already claimed by " + ownerName);
                continue;
            }
            if (town.getTerritories().contains(id)) {
                failedClaims.put(id, "already claimed by this town");
                continue;
            }
            town.getTerritories().add(id);
            successfulClaims.add(id);
        }

        if (successfulClaims.isEmpty() == false) {
            // A town without a core territory gets its first territory as core
            if (town.getCoreTerritories().isEmpty() && town.getTerritories().isEmpty() == false) {
                town.getCoreTerritories().add(CollectionsKt.first(town.getTerritories()));
            }
            townManager.save();
            for (val id : successfulClaims) {
                minimapManager.refreshAll();
            }
            Messages.INSTANCE.sendSuccess(sender, title, "Claimed territories: " + CollectionsKt.joinToString(successfulClaims, ", ", "", "", -1, "...", null) + ".");
        }

        // Failures are reported even when some claims succeeded, so a mixed input gets both a
        // success line and one error per failed ID.
        if (failedClaims.isEmpty() == false) {
            for (final var entry : failedClaims.entrySet()) {
                Messages.INSTANCE.sendError(sender, title, "Failed to claim territory " + entry.getKey() + ": " + entry.getValue() + ".");
            }
        }
    }
}
