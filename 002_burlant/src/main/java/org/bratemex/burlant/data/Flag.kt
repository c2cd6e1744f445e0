/*
 * Immutable flag definition with a name, description and custom model data number.
 */
package org.bratemex.burlant.data

data class Flag (
    val name: String,
    val description: String,
    val customModelData: Int
)
