/*
 * Keeps player records in step with connections. A join makes sure a record exists for the
 * player's UUID and name, and a quit saves all player data.
 */
package org.bratemex.burlant.listeners

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bratemex.burlant.BurlanT

class PlayerListener(private val plugin: BurlanT) : Listener {

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        val player = event.player
        plugin.playerManager.getOrCreatePlayerData(player.uniqueId, player.name)
    }

    @EventHandler
    fun onPlayerQuit(event: PlayerQuitEvent) {
        // Save player data when they leave
        plugin.playerManager.savePlayers()
    }
}
