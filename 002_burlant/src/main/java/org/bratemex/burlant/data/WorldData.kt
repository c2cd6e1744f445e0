package org.bratemex.burlant.data

/**
 * Data class for serializing world information
 */
data class WorldData(
    val territories: List<Territory>,
    val resources: List<Resource>,
    val version: String
)
