/*
 * Mutable nation record; member towns and officers are string sets, and founded defaults to the
 * construction date.
 */
package org.bratemex.burlant.data

import java.time.LocalDate

data class Nation(
    val id: Int,
    var name: String,
    var leaderTown: String,
    val memberTowns: MutableSet<String> = mutableSetOf(),
    val officers: MutableSet<String> = mutableSetOf(),
    var color: String,
    val founded: LocalDate = LocalDate.now(),
    var balance: Double = 0.0
)
