/*
 * Holds an id, cost, chunk set and core chunk; its resource and neighbor lists can change in
 * place.
 */
package org.bratemex.burlant.data

import org.bratemex.burlant.utils.Coord

data class Territory(
    val id: Int,
    val cost : Int,
    val chunks: Set<Coord>,
    val coreChunk: Coord,
    val resources: MutableList<String>,
    val neighbors: MutableList<Int>
)
