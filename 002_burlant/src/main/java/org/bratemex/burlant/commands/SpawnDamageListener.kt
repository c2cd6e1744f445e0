/*
 * Calls the supplied cancelTeleport callback, with a fixed message, whenever the watched player
 * takes any damage.
 */
package org.bratemex.burlant.commands

import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent

class SpawnDamageListener(private val player: Player, private val cancelTeleport: (Player, String) -> Unit) : Listener {
    @EventHandler
    fun onDamage(event: EntityDamageEvent) {
        // Damage to any other entity is ignored, so each listener reacts to exactly one player.
        if (event.entity == player) {
            cancelTeleport(player, "Teleport cancelled - you took damage!")
        }
    }
}
