/*
 * Keeps an open minimap current as its player moves. A move that crosses into another chunk
 * schedules one redraw a tick later; a teleport schedules four redraws spaced over the following
 * seconds. Both handlers return at once for players without an open map, and each scheduled task
 * goes through refreshMap, which checks again whether the map is open when it runs.
 */
package org.bratemex.burlant.minimap;

import kotlin.jvm.internal.Intrinsics;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

public final class PlayerListener implements Listener {
    private final Plugin plugin;
    private final MinimapManager minimapManager;

    public PlayerListener(Plugin plugin, MinimapManager minimapManager) {
        Intrinsics.checkNotNullParameter(plugin, "");
        Intrinsics.checkNotNullParameter(minimapManager, "");
        this.plugin = plugin;
        this.minimapManager = minimapManager;
    }

    @EventHandler
    public final void onPlayerMove(PlayerMoveEvent playerMoveEvent) {
        Intrinsics.checkNotNullParameter(playerMoveEvent, "");
        MinimapManager minimapManager = this.minimapManager;
        Player player = playerMoveEvent.getPlayer();
        Intrinsics.checkNotNullExpressionValue((Object)player, "");
        if (!minimapManager.hasMapOpen(player)) {
            return;
        }
        // getTo can be null here, and such an event is ignored.
        if (playerMoveEvent.getTo() == null) {
            return;
        }
        int fromX = playerMoveEvent.getFrom().getChunk().getX();
        int fromZ = playerMoveEvent.getFrom().getChunk().getZ();
        int toX = playerMoveEvent.getTo().getChunk().getX();
        int toZ = playerMoveEvent.getTo().getChunk().getZ();
        // The grid is laid out by chunk, so a move within one chunk leaves it unchanged; going
        // from chunk (3,5) to (4,5) does trigger a redraw.
        if (fromX == toX && fromZ == toZ) {
            return;
        }
        // The redraw runs a tick later and reads the player's location at that time; a player who
        // has gone offline by then is skipped.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Intrinsics.checkNotNullParameter(playerMoveEvent, "");
            Intrinsics.checkNotNullParameter(this, "");
            if (playerMoveEvent.getPlayer().isOnline()) {
                MinimapManager manager = this.minimapManager;
                Player target = playerMoveEvent.getPlayer();
                Intrinsics.checkNotNullExpressionValue((Object)target, "");
                manager.refreshMap(target);
            }
        }, 1L);
    }

    @EventHandler
    public final void onPlayerTeleport(PlayerTeleportEvent playerTeleportEvent) {
        Intrinsics.checkNotNullParameter(playerTeleportEvent, "");
        MinimapManager minimapManager = this.minimapManager;
        Player player = playerTeleportEvent.getPlayer();
        Intrinsics.checkNotNullExpressionValue((Object)player, "");
        if (!minimapManager.hasMapOpen(player)) {
            return;
        }
        // Delays are in server ticks; at the standard 20 ticks per second they span about three
        // seconds. Unlike moves, a teleport is not checked for a chunk change, so even one within
        // the same chunk schedules all four redraws.
        long[] delays = new long[]{1L, 20L, 40L, 60L};
        long[] scheduledDelays = delays;
        int length = delays.length;
        int index = 0;
        while (index < length) {
            long delay = scheduledDelays[index];
            // Each task checks independently that the player is still online, so a player who
            // leaves partway through gets no further redraws.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                Intrinsics.checkNotNullParameter(playerTeleportEvent, "");
                Intrinsics.checkNotNullParameter(this, "");
                if (playerTeleportEvent.getPlayer().isOnline()) {
                    MinimapManager manager = this.minimapManager;
                    Player target = playerTeleportEvent.getPlayer();
                    Intrinsics.checkNotNullExpressionValue((Object)target, "");
                    manager.refreshMap(target);
                }
            }, delay);
            index += 1;
        }
    }
}
