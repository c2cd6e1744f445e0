package org.bratemex.burlant.town

/**
 * A sub-region of a town.
 */
data class Plot(

	val id: Int,

	var name: String,

	val owner: String,

	val townId: Int,

	val chunks: MutableSet<String> = mutableSetOf(),

	val permissions: MutableMap<String, MutableSet<String>> = mutableMapOf()
)
