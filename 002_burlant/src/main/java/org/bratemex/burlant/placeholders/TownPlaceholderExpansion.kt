/*
 * Resolves %burlantown_<param>% placeholders from the town that lists the player's name as a
 * member, looked up anew on each request.
 */
package org.bratemex.burlant.placeholders

import me.clip.placeholderapi.expansion.PlaceholderExpansion

import org.bukkit.OfflinePlayer
import org.bratemex.burlant.BurlanT

class TownPlaceholderExpansion(private val plugin: BurlanT) : PlaceholderExpansion() {

    override fun getIdentifier(): String = "burlantown"

    override fun getAuthor(): String = "ExampleAuthor"

    override fun getVersion(): String = plugin.description.version

    override fun persist(): Boolean = true

    override fun canRegister(): Boolean = true

    override fun onRequest(player: OfflinePlayer?, params: String): String? {
        if (player == null) return null

        val townManager = plugin.townManager
        val playerName = player.name ?: return null
        val playerTown = townManager.getTownByMember(playerName)

        // A player with no town gets the fallback for every param, townrole also falls back to
        // None when the town has no role entry under the player's name, and unknown params give
        // null.
        return when (params.lowercase()) {
            "townname" -> playerTown?.name ?: "No Town"
            "townleader" -> playerTown?.leader ?: ""
            "townbalance" -> playerTown?.balance?.toString() ?: "0"
            "townrole" -> playerTown?.memberRoles?.get(playerName) ?: "None"
            "townpopulation" -> playerTown?.members?.size?.toString() ?: "0"
            else -> null
        }
    }
}
