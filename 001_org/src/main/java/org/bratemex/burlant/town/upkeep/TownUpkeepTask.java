/*
 * Charges every town an upkeep fee on each run and reacts to towns whose bank falls below zero.
 * For each town it adds up the cost of its territories from the territory index and scales the
 * total by the configured multiplier. It takes that amount from the town's upkeep bank and
 * messages the leader if they are online. If the failure mode is delete, towns in debt are
 * collected during the pass and removed once it finishes, with a notice to all online players and
 * the console. The task then saves all towns and updates the plugin's next upkeep time.
 */
package org.bratemex.burlant.town.upkeep;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.UpkeepConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class TownUpkeepTask extends BukkitRunnable {

    private final BurlanT plugin;

    public TownUpkeepTask(BurlanT plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        UpkeepConfig upkeepConfig;
        // When upkeep is disabled the task returns at once, before the save and the
        // updateNextUpkeepTime call at the end, so the next upkeep time is left unchanged.
        if (!this.plugin.getConfigManager().getTownConfig().getUpkeep().getEnabled()) {
            return;
        }
        TownManager townManager = this.plugin.getTownManager();
        TerritoryIndex territoryManager = this.plugin.getTerritoryManager();
        upkeepConfig = this.plugin.getConfigManager().getTownConfig().getUpkeep();
        List<Town> failedTowns = new ArrayList<>();
        for (Town town : townManager.getAllTowns()) {
            // Territory ids are read as Numbers and narrowed to int for the index lookup.
            Iterable territories = (Iterable) town.getTerritories();
            double totalCost = 0.0d;
            for (Object territoryId : territories) {
                Territory territory = territoryManager.getTerritory(((Number) territoryId).intValue());
                // An id with no matching territory adds nothing to the total.
                totalCost += territory != null ? territory.getCost() : 0.0d;
            }
            // For example, territories costing 10 and 15 with a multiplier of 1.5 give an upkeep
            // of 37.5.
            double upkeep = totalCost * upkeepConfig.getMultiplier();
            // Towns owing nothing are skipped and get no message, for example towns with no
            // territories or with a zero multiplier.
            if (upkeep <= 0.0d) {
                continue;
            } else {
                // The charge is taken before the balance is checked, so the bank can go negative;
                // a bank of 20 charged 37.5 is left at -17.5.
                town.setUpkeepBank(town.getUpkeepBank() - upkeep);
                Player player = Bukkit.getPlayer(town.getLeader());
                if (town.getUpkeepBank() < 0.0d) {
                    // onFailure is compared without regard to case, so "delete" or "DELETE" queues
                    // the town for removal; any other value only warns an online leader.
                    if (StringsKt.equals(upkeepConfig.getOnFailure(), "delete", true)) {
                        // Removal waits until every town has been charged.
                        failedTowns.add(town);
                    } else if (player != null && player.isOnline()) {
                        Messages messages = Messages.GuideMessenger;
                        String title = "Town Upkeep";
                        StringBuilder message = new StringBuilder().append("Your town's bank is in debt! Current balance: &c");
                        String format = "%.2f";
                        Object[] formatArgs = new Object[1];
                        formatArgs[0] = town.getUpkeepBank();
                        // The balance is formatted to two decimals, so -17.5 is shown as -17.50,
                        // after an '&'-style colour code.
                        messages.sendError(player, title, message.append(String.format(format, Arrays.copyOf(formatArgs, formatArgs.length))).toString());
                    }
                } else if (player != null && player.isOnline()) {
                    Messages messages = Messages.GuideMessenger;
                    String title = "Town Upkeep";
                    StringBuilder message = new StringBuilder().append("Your town has paid its upkeep of &e");
                    String format = "%.2f";
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = upkeep;
                    messages.sendSuccess(player, title, message.append(String.format(format, Arrays.copyOf(formatArgs, formatArgs.length))).append("&7.").toString());
                }
            }
        }
        // Each queued town is listed and then removed, and the same lines go to each online player
        // and to the console.
        if (!failedTowns.isEmpty()) {
            String failureTitle = "Upkeep Failure";
            List lines = new ArrayList();
            lines.add(Component.text("The following towns have fallen into ruin due to unpaid upkeep:", NamedTextColor.RED));
            for (Town failedTown : failedTowns) {
                lines.add(Component.text("- " + failedTown.getName(), NamedTextColor.YELLOW));
                townManager.removeTown(failedTown);
            }
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                Messages messages = Messages.GuideMessenger;
                messages.sendLines(onlinePlayer, failureTitle, lines);
            }
            Messages messages = Messages.GuideMessenger;
            ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();
            messages.sendLines(consoleSender, failureTitle, lines);
        }
        // On every enabled run the save and the next-time update happen, whether or not any town
        // was charged or removed.
        townManager.save();
        this.plugin.updateNextUpkeepTime();
    }
}
