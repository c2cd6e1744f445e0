/*
 * Charges each nation an upkeep proportional to its number of member towns, debiting its upkeep
 * bank with no check that the bank can cover it. A balance below zero after the charge either
 * marks the nation for deletion, when the configured failure action is "delete", or warns the
 * online capital leader; a non-negative balance gets a payment confirmation instead. Marked
 * nations are removed after the loop, and their names are broadcast to every online player and the
 * console. Nations are then saved and the next upkeep time is updated.
 */
package org.bratemex.burlant.nation.task;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.UpkeepConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.TownManager;

/**
 * This task processes upkeep for all nations.
 */
public final class NationUpkeepTask extends BukkitRunnable {

    private final BurlanT plugin;

    public NationUpkeepTask(BurlanT plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        var config = plugin.getConfigManager().getNationConfig();
        if (!config.getUpkeep().getEnabled()) {
            return;
        }

        NationManager nationManager = plugin.getNationManager();
        TownManager townManager = plugin.getTownManager();
        UpkeepConfig upkeepConfig = config.getUpkeep();
        List<Nation> nationsToDelete = new ArrayList<>();

        for (Nation nation : nationManager.getNations()) {
            int townCount = nation.getAllMemberTowns().size();
            // Example: 4 member towns with a multiplier of 2.5 give an upkeep cost of 10.0.
            double upkeepCost = townCount * upkeepConfig.getMultiplier();

            // A nation with no towns, or a non-positive multiplier, is skipped and gets no message
            // at all.
            if (upkeepCost <= 0) {
                continue;
            }

            // The bank may go negative: a balance of 3.0 minus a cost of 10.0 leaves -7.0, and
            // that debt carries into the next run, where the cost is subtracted again.
            nation.setUpkeepBank(nation.getUpkeepBank() - upkeepCost);
            var capitalTown = townManager.findTownById(nation.getCapitalTownId());
            var leader = capitalTown != null ? Bukkit.getPlayer(capitalTown.getLeader()) : null;

            if (nation.getUpkeepBank() < 0) {
                var onFailure = upkeepConfig.getOnFailure();
                // Unlike the tax task's "kick" check, this match ignores case, so "Delete" also
                // deletes.
                if ("delete".equalsIgnoreCase(onFailure)) {
                    nationsToDelete.add(nation);
                } else if (leader != null && leader.isOnline()) {
                    Messages.messages.sendError(leader, "Nation Upkeep", "Your nation's bank is in debt! Current balance: &c" + String.format("%.2f", nation.getUpkeepBank()));
                }
            } else if (leader != null && leader.isOnline()) {
                Messages.messages.sendSuccess(leader, "Nation Upkeep", "Your nation has paid its upkeep of &e" + String.format("%.2f", upkeepCost) + "&7.");
            }
        }

        // Deletion is deferred until after the loop over getNations(), so the collection being
        // iterated is never modified during iteration.
        if (!nationsToDelete.isEmpty()) {
            String broadcastTitle = "Upkeep Failure";
            // The message lines are built once and the same list is sent to every recipient.
            List<Component> broadcastLines = new ArrayList<>();
            broadcastLines.add(Component.text("The following nations have fallen into ruin due to unpaid upkeep:", NamedTextColor.RED));

            for (Nation nation : nationsToDelete) {
                broadcastLines.add(Component.text("- " + nation.getName(), NamedTextColor.YELLOW));
                nationManager.removeNation(nation.getId());
            }

            for (Player p : Bukkit.getOnlinePlayers()) {
                Messages.messages.sendLines(p, broadcastTitle, broadcastLines);
            }
            Messages.messages.sendLines(Bukkit.getConsoleSender(), broadcastTitle, broadcastLines);
        }

        nationManager.save();
        plugin.updateNextNationUpkeepTime();
    }
}
