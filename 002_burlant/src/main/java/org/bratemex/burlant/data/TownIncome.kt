package org.bratemex.burlant.data

/**
 * Represents the income for a town
 */
data class TownIncome(
    val townId: Int,                     // Town ID
    val resources: MutableMap<String, Int> = mutableMapOf(), // Resource ID -> amount
    var lastCollectionTime: Long = System.currentTimeMillis()    // Last time resources were collected
)
