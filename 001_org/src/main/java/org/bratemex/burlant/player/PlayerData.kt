/*
 * Mutable per-player record of power, playtime minutes and an optional town-creation cooldown,
 * null by default.
 */
package org.bratemex.burlant.player

data class PlayerData(

	val uuid: String,

	var power: Double,

	var playtimeMinutes: Int,

	var townCreationCooldownUntil: Long? = null
)
