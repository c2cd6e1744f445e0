/*
 * Keeps player nametags in step with town membership. Each nametag is refreshed when the player
 * joins the server and on each town join or leave, and it is removed on quit. Town events carry
 * only a name, so the online player is looked up first.
 */
package org.bratemex.burlant.listeners

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.events.PlayerJoinTownEvent
import org.bratemex.burlant.events.PlayerLeaveTownEvent

class NametagListener(private val plugin: BurlanT) : Listener {

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        plugin.nametagManager.updatePlayerNametag(event.player)
    }

    @EventHandler
    fun onPlayerQuit(event: PlayerQuitEvent) {
        plugin.nametagManager.removePlayerNametag(event.player)
    }

    @EventHandler
    fun onPlayerJoinTown(event: PlayerJoinTownEvent) {
        // getPlayer by name yields null for an offline player, and then nothing is refreshed until
        // the player's next server join.
        val player = plugin.server.getPlayer(event.getPlayerName())
        if (player != null) {
            plugin.nametagManager.updatePlayerNametag(player)
        }
    }

    @EventHandler
    fun onPlayerLeaveTown(event: PlayerLeaveTownEvent) {
        val player = plugin.server.getPlayer(event.getPlayerName())
        if (player != null) {
            plugin.nametagManager.updatePlayerNametag(player)
        }
    }
}
