/*
 * Moves nation tax money from member towns' upkeep banks into each nation's upkeep bank on every
 * run. For each nation with taxes enabled, it walks the member town ids, skips ids that resolve to
 * no town and skips the capital, then charges either a per-town override or the nation's general
 * rate. Towns that cannot cover the full amount are collected, and they are removed only after
 * that nation's member loop, with messages to the kicked town's leader and the capital's leader.
 * After all nations are processed, both managers are saved and the next tax time is updated.
 */
package org.bratemex.burlant.nation.task;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * This task processes taxes for all nations.
 */
public final class NationTaxTask extends BukkitRunnable {

    private final BurlanT plugin;

    public NationTaxTask(BurlanT plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        var config = plugin.getConfigManager().getNationConfig();
        if (!config.getTaxes().getEnabled()) return;

        NationManager nationManager = plugin.getNationManager();
        TownManager townManager = plugin.getTownManager();
        var allNations = nationManager.getNations();

        for (Nation nation : allNations) {
            if (!nation.getTaxesEnabled()) continue;

            List<Town> townsToKick = new ArrayList<>();

            // Failing towns are only gathered here, so removal never changes the member-id
            // collection while this loop is running over it.
            for (int memberId : nation.getMemberTownIds()) {
                Town memberTown = townManager.findTownById(memberId);
                if (memberTown == null || memberTown.getId() == nation.getCapitalTownId()) continue;

                // A town-specific tax overrides the nation's general tax rate
                Double separateTax = nation.getSeparateTownTaxes().get(memberTown.getId());
                // Example: the override map holds 50.0 for town 7 and the nation rate is 20.0, so
                // town 7 is charged 50.0 and every other member is charged 20.0.
                double taxAmount = separateTax != null ? separateTax : nation.getTaxRate();
                // A zero or negative charge skips the town entirely, so it can never be kicked.
                if (taxAmount <= 0) continue;

                // Payment is all or nothing, and an exact balance counts as enough: a bank of 20.0
                // against a tax of 20.0 is left at 0.0, while 19.99 pays nothing.
                if (memberTown.getUpkeepBank() >= taxAmount) {
                    memberTown.setUpkeepBank(memberTown.getUpkeepBank() - taxAmount);
                    nation.setUpkeepBank(nation.getUpkeepBank() + taxAmount);
                } else {
                    // Town cannot afford taxes
                    if ("kick".equals(nation.getTaxFailureAction())) {
                        // The comparison is case-sensitive, so an action stored as "Kick" never
                        // kicks. For any other action, an unpaid town stays in the nation without
                        // being charged.
                        townsToKick.add(memberTown);
                    }
                }
            }

            // Kick towns that failed to pay
            if (!townsToKick.isEmpty()) {
                var capitalTown = townManager.findTownById(nation.getCapitalTownId());
                // The capital leader is looked up once per nation. Bukkit.getPlayer yields null
                // for a player who is not online, and this stays null when the capital id no
                // longer resolves.
                var capitalLeader = capitalTown != null ? Bukkit.getPlayer(capitalTown.getLeader()) : null;

                for (var kickedTown : townsToKick) {
                    nationManager.removeTownFromNation(kickedTown, nation);
                    String message = "Your town, '" + kickedTown.getName() + "', has been kicked from the nation of '" + nation.getName() + "' for failing to pay taxes.";
                    
                    var kickedLeader = Bukkit.getPlayer(kickedTown.getLeader());
                    if (kickedLeader != null && kickedLeader.isOnline()) {
                        Messages.messages.sendError(kickedLeader, "Tax Evasion", message);
                    }
                    // The capital leader receives one separate message for each kicked town.
                    if (capitalLeader != null && capitalLeader.isOnline()) {
                        Messages.messages.sendSuccess(capitalLeader, "Tax Evasion", "The town of '" + kickedTown.getName() + "' has been kicked for failing to pay taxes.");
                    }
                }
            }
        }

        // Save changes at the end of the task run.
        plugin.getTownManager().save();
        // When taxes are disabled globally, the early return above skips both saves and the update
        // of the next tax time.
        plugin.getNationManager().save();
        plugin.updateNextNationTaxTime();
    }
}
