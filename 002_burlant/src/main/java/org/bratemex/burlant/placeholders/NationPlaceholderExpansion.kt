/*
 * Resolves %burlannation_<param>% placeholders for a player by walking from the player's name to
 * the town that lists them as a member, then to that town's nation, and answering from the
 * nation's fields. Every lookup runs fresh on each request, with fixed fallback text when the
 * player has no town or the town has no nation.
 */
package org.bratemex.burlant.placeholders

import me.clip.placeholderapi.expansion.PlaceholderExpansion

import org.bukkit.ChatColor
import org.bukkit.OfflinePlayer
import org.bratemex.burlant.BurlanT

class NationPlaceholderExpansion(private val plugin: BurlanT) : PlaceholderExpansion() {

    override fun getIdentifier(): String = "burlannation"

    override fun getAuthor(): String = "ExampleAuthor"

    override fun getVersion(): String = plugin.description.version

    override fun persist(): Boolean = true

    override fun canRegister(): Boolean = true

    override fun onRequest(player: OfflinePlayer?, params: String): String? {
        if (player == null) return null

        val townManager = plugin.townManager
        val nationManager = plugin.nationManager
        val playerName = player.name ?: return null
        val playerTown = townManager.getTownByMember(playerName)
        val nation = playerTown?.let { nationManager.getTownNation(it.name) }

        // Params are lowercased, so matching ignores case, and unknown params return null so
        // PlaceholderAPI leaves the placeholder unreplaced.
        return when (params.lowercase()) {
            "name" -> nation?.name ?: "No Nation"
            "leader" -> nation?.leaderTown ?: "No Leader"
            "members" -> nation?.memberTowns?.joinToString(", ") ?: ""
            "membercount" -> nation?.memberTowns?.size?.toString() ?: "0"
            "balance" -> nation?.balance?.toString() ?: "0"
            "color" -> nation?.let { ChatColor.translateAlternateColorCodes('&', it.color) } ?: ""
            "officers" -> nation?.officers?.joinToString(", ") ?: ""
            else -> null
        }
    }
}
