/*
 * Starts ore-deletion tracking for each player who joins and stops it for each player who quits,
 * passing both events to the plugin's OreDeletionManager.
 */
package org.bratemex.burlant.world;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bratemex.burlant.BurlanT;

public final class OreDeletionListener implements Listener {

    private final BurlanT plugin;
    private final OreDeletionManager oreDeletionManager;

    public OreDeletionListener(BurlanT plugin) {
        this.plugin = plugin;
        // The manager is fetched once here, so the plugin must create it before it builds this
        // listener.
        this.oreDeletionManager = this.plugin.getOreDeletionManager();
    }

    @EventHandler
    public final void onPlayerJoin(PlayerJoinEvent event) {
        OreDeletionManager oreDeletionManager = this.oreDeletionManager;
        Player player = event.getPlayer();
        oreDeletionManager.startTracking(player);
    }

    @EventHandler
    public final void onPlayerQuit(PlayerQuitEvent event) {
        OreDeletionManager oreDeletionManager = this.oreDeletionManager;
        Player player = event.getPlayer();
        oreDeletionManager.stopTracking(player);
    }
}
