/*
 * Carries a player's minimap across sessions: on quit, saveOnQuit records whether the map was
 * open, and on join, restoreOnJoin reopens it when that record says so. Both handlers run at
 * MONITOR priority, and the join work is deferred by one tick through the plugin's scheduler.
 */
package org.bratemex.burlant.minimap;

import kotlin.jvm.internal.Intrinsics;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public final class PlayerJoinQuitListener implements Listener {
    private final Plugin plugin;
    private final MinimapManager minimapManager;

    public PlayerJoinQuitListener(Plugin plugin, MinimapManager minimapManager) {
        Intrinsics.checkNotNullParameter(plugin, "");
        Intrinsics.checkNotNullParameter(minimapManager, "");
        this.plugin = plugin;
        this.minimapManager = minimapManager;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public final void onPlayerJoin(PlayerJoinEvent playerJoinEvent) {
        Intrinsics.checkNotNullParameter(playerJoinEvent, "");
        // Restoration runs one tick after the join event; the isOnline check skips a player who
        // has already left by then.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            Intrinsics.checkNotNullParameter(playerJoinEvent, "");
            Intrinsics.checkNotNullParameter(this, "");
            if (playerJoinEvent.getPlayer().isOnline()) {
                MinimapManager minimapManager = this.minimapManager;
                Player player = playerJoinEvent.getPlayer();
                Intrinsics.checkNotNullExpressionValue((Object)player, "");
                minimapManager.restoreOnJoin(player);
            }
        }, 1L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public final void onPlayerQuit(PlayerQuitEvent playerQuitEvent) {
        Intrinsics.checkNotNullParameter(playerQuitEvent, "");
        // Must run before the player's next join, since restoreOnJoin reads the flag this call
        // writes.
        MinimapManager minimapManager = this.minimapManager;
        Player player = playerQuitEvent.getPlayer();
        Intrinsics.checkNotNullExpressionValue((Object)player, "");
        minimapManager.saveOnQuit(player);
    }
}
