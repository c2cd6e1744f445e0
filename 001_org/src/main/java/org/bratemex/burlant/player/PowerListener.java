package org.bratemex.burlant.player;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bratemex.burlant.BurlanT;

/**
 * Makes sure a joining player has a PlayerData record; a new player starts with the initial power.
 */
public final class PowerListener implements Listener {
    private final BurlanT plugin;

    public PowerListener(BurlanT plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        this.plugin.getPlayerManager().getPlayerData(event.getPlayer().getUniqueId());
    }
}
