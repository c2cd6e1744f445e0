/*
 * Keeps at most one pending town invite per player in memory, keyed by UUID. A new invite replaces
 * any earlier one. Stale invites are removed only when clearOldInvites is called, so the caller
 * must run it.
 */
package org.bratemex.burlant.managers

import org.bukkit.entity.Player
import java.util.UUID

class InviteManager {

    private val pendingInvites: MutableMap<UUID, TownInvite> = mutableMapOf()

    data class TownInvite(
        val townId: Int,
        val townName: String,
        val inviter: String,
        val timestamp: Long = System.currentTimeMillis()
    )

    fun createInvite(player: Player, townId: Int, townName: String, inviter: String) {
        pendingInvites[player.uniqueId] = TownInvite(townId, townName, inviter)
    }

    fun getInvite(player: Player): TownInvite? {
        return pendingInvites[player.uniqueId]
    }

    fun removeInvite(player: Player) {
        pendingInvites.remove(player.uniqueId)
    }

    fun clearOldInvites(maxAge: Long = 5 * 60 * 1000L) {
        // Очищаем приглашения старше maxAge (по умолчанию 5 минут)
        val now = System.currentTimeMillis()
        // An invite exactly maxAge old is kept. With the 5-minute default, one created 300001 ms
        // ago is removed.
        pendingInvites.entries.removeIf { (now - it.value.timestamp) > maxAge }
    }
}
