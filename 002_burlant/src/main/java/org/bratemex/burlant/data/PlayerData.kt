/*
 * Per-player record keyed by UUID; lastPowerGain defaults to construction time in epoch
 * milliseconds.
 */
package org.bratemex.burlant.data

import java.util.UUID

data class PlayerData(
    val uuid: UUID,
    val name: String,
    var power: Int = 0,
    var playTime: Long = 0,
    var lastPowerGain: Long = System.currentTimeMillis()
)
