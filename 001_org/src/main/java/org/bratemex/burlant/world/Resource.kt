package org.bratemex.burlant.world

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class Resource(
    var name: String = "",
    var icon: String = "",
    var income: Map<String, Double> = mapOf(),
    var ore: Map<String, Double> = mapOf()
)
