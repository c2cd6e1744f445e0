/*
 * Describes a named resource: its Minecraft item, icon and amount.
 */
package org.bratemex.burlant.data

data class Resource(
    val name : String,
    val minecraftItem: String,
    val icon: String,
    val amount: Int
)
