package org.bratemex.burlant.managers

import org.bratemex.burlant.utils.Coord

// ==================== PLOT ====================
data class Plot(
    val id: Int,
    val townId: Int,
    val chunks: MutableSet<Coord> = mutableSetOf(),
    val name: String? = null,
    val allowedPermissions: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    val deniedPermissions: MutableMap<String, MutableSet<String>> = mutableMapOf()
)
