package org.bratemex.burlant.data

import java.time.LocalDate
import org.bukkit.Location

/**
 * Represents a town in the game
 *
 * @property id Unique identifier for the town
 * @property name Name of the town
 * @property leader Identifier of the town's leader
 * @property members Identifiers of the town's members
 * @property officers Identifiers of the town's officers
 * @property color Color of the town
 * @property coreTerritory ID of the town's core territory
 * @property territories Set of territory IDs that this town controls
 * @property founded Date the town was founded
 * @property nation Optional reference to the nation this town belongs to
 * @property pvpEnabled Whether PVP is allowed in town territory
 * @property permissions Permission settings for town territory
 * @property balance Town's treasury balance
 * @property captured Set of territory IDs that were captured
 */
data class Town(
    // Identificatiegegevens
    val id: Int,
    var name: String,
    var leader: String,
    val members: MutableSet<String>,
    val officers: MutableSet<String>,
    var color: String,

    // Territoriumgerelateerd
    val coreTerritory: Int,
    val territories: MutableSet<Int>,

    // Algemene eigenschappen
    val founded: LocalDate = LocalDate.now(),
    var nation: String? = null,
    var pvpEnabled: Boolean = false,

    // Rechtenstructuur
    val permissions: Map<String, MutableSet<String>> = mutableMapOf(
        "block" to mutableSetOf(),     // Permissies voor wie blokken mag plaatsen/verwijderen
        "container" to mutableSetOf(), // Permissies voor wie containers mag openen
        "interact" to mutableSetOf()   // Permissies voor alle andere interacties
    ),

    // Economische eigenschappen
    var balance: Double = 0.0,
    var spawnPoint: Location? = null,

    // Relaties met andere towns
    val relations: MutableMap<Int, TownRelation> = mutableMapOf(),

    // Claim power
    var claimPower: Int = 0,
    var usedPower: Int = 0,
    var powerPenalty: Int = 0,

    // Properties voor leadership systeem
    val customRoles: MutableMap<String, String> = mutableMapOf(),    // Custom rolnamen
    val memberRoles: MutableMap<String, String> = mutableMapOf(),    // Toegewezen rollen aan members

    // Property om bijgehouden te worden welke territories zijn veroverd
    val captured: MutableSet<Int> = mutableSetOf()
) {
    /**
     * Serializeert de spawn locatie naar een serializable map
     * @return Map met locatiegegevens of null
     */
    fun serializeSpawn(): Map<String, Any>? {
        // Returns null when no spawn point is set, so callers must treat a missing spawn as absent
        // and not build a location from it. A spawn whose world is null is still written, with an
        // empty world name, so whatever reads the map back must allow for that entry. Coordinates
        // are stored as doubles and yaw and pitch as floats, keeping the types that Location
        // itself uses.
        return spawnPoint?.let { loc ->
            mapOf(
                "world" to (loc.world?.name ?: ""),
                "x" to loc.x,
                "y" to loc.y,
                "z" to loc.z,
                "yaw" to loc.yaw,
                "pitch" to loc.pitch
            )
        }
    }
}
