package org.bratemex.burlant.war

import org.bratemex.burlant.town.Town
import org.bukkit.Location
import org.bukkit.boss.BossBar
import java.util.UUID

/**
 * An active war flag, kept in memory only. owner is the town the flag is credited to, targetTown
 * the town it is placed against (null in an unowned warzone), ownerId the player who placed it.
 */
data class WarFlag(
    val id: UUID,
    val territoryId: Int,
    val owner: Town,
    val targetTown: Town?,
    val location: Location,
    var remainingSeconds: Int,
    val bossBar: BossBar,
    val ownerId: UUID,
    val isRecapture: Boolean
)
