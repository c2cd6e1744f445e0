/*
 * Reduces each town's unclaim penalty by a fixed heal amount per run, never below zero. Settings
 * are read on every run, and the task cancels itself if healing is disabled or the heal amount is
 * not positive. When online presence is required, a town heals only if at least one member
 * resolves to an online player; with the AFK check on, one of those players must also not be AFK.
 * Towns are saved once per run, and only when some penalty changed.
 */
package org.bratemex.burlant.town.upkeep;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.UnclaimPenaltyConfig;
import org.bratemex.burlant.player.AfkManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class UnclaimPenaltyTask extends BukkitRunnable {
    private final BurlanT plugin;

    public UnclaimPenaltyTask(BurlanT plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
    }

    public final void run() {
        TownManager townManager = this.plugin.getTownManager();
        AfkManager afkManager = this.plugin.getAfkManager();
        UnclaimPenaltyConfig config = this.plugin.getConfigManager().getTownConfig().getPower().getUnclaimPenalty();
        // Cancelling ends the repeating task, so re-enabling the setting needs the task to be
        // scheduled again.
        if (!config.getEnabled() || config.getHealAmountPerInterval() <= 0.0d) {
            cancel();
            return;
        }
        boolean townsModified = false;
        for (Town town : townManager.getAllTowns()) {
            if (town.getUnclaimPenalty() > 0.0d) {
                if (config.getRequirePlayerOnline()) {
                    // Members are looked up by name; names that resolve to no player are dropped
                    // before the online filter.
                    Iterable members = town.getAllMembers();
                    Collection<Player> memberPlayers = new ArrayList<>();
                    for (Object member : members) {
                        Player memberPlayer = Bukkit.getPlayer((String) member);
                        if (memberPlayer != null) {
                            memberPlayers.add(memberPlayer);
                        }
                    }
                    Collection<Player> onlineMembers = new ArrayList<>();
                    for (Player memberPlayer : memberPlayers) {
                        if (memberPlayer.isOnline()) {
                            onlineMembers.add(memberPlayer);
                        }
                    }
                    List<Player> onlinePlayers = (List<Player>) onlineMembers;
                    // With no online members the town is not healed this interval, and its penalty
                    // waits for the next run.
                    if (onlinePlayers.isEmpty()) {
                        continue;
                    }
                    if (config.getCheckForAfk()) {
                        // Heal only while at least one online member is not AFK
                        boolean anyActive = false;
                        Iterator<Player> it = onlinePlayers.iterator();
                        while (it.hasNext()) {
                            UUID uniqueId = it.next().getUniqueId();
                            if (!afkManager.isAfk(uniqueId)) {
                                anyActive = true;
                                break;
                            }
                        }
                        if (!anyActive) {
                            continue;
                        }
                    }
                }
                townsModified = true;
                // Example: a penalty of 5 with a heal amount of 2 goes to 3, then 1, then 0 over
                // three runs.
                town.setUnclaimPenalty(Math.max(0.0d, town.getUnclaimPenalty() - config.getHealAmountPerInterval()));
            }
        }
        // The save is skipped when no town healed, so unchanged towns are not written.
        if (townsModified) {
            townManager.save();
        }
    }
}
