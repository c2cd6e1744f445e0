/*
 * Named rank with a mutable, initially empty permission set, an assign flag defaulting to false,
 * and optional color.
 */
package org.bratemex.burlant.town

data class CustomRank(

	val name: String,

	val permissions: MutableSet<TownPermission> = mutableSetOf(),

	var canAssign: Boolean = false,

	var color: String? = null
)
