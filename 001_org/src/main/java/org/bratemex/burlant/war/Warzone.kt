/*
 * Named warzone grouping territories as a mutable set of integers, so adding a duplicate has no
 * effect.
 */
package org.bratemex.burlant.war

data class Warzone(

	val name: String,

	val territories: MutableSet<Int> = mutableSetOf()
)
