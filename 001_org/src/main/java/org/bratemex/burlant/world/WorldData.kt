package org.bratemex.burlant.world

import org.bratemex.burlant.territory.Territory

/**
 * Both lists default to empty, and data-class equality compares them element by element.
 */
data class WorldData(
    var territories: List<Territory> = listOf(),
    var resources: List<Resource> = listOf()
)
