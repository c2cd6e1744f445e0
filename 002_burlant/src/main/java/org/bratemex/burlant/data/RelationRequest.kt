/*
 * Carries a relation from one town id to another, timestamped at creation.
 */
package org.bratemex.burlant.data

data class RelationRequest(
    val fromTownId: Int,
    val toTownId: Int,
    val relation: TownRelation,
    val timestamp: Long = System.currentTimeMillis()
)
