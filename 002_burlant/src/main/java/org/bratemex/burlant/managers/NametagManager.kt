/*
 * Shows a player's nation and town as a colored nametag prefix by giving each player their own
 * team on the main scoreboard. updatePlayerNametag builds the prefix, replaces the player's team
 * and moves every online player onto the main scoreboard. An empty prefix removes the tag instead.
 * The teams map stores each player's team under their name so later calls can unregister it.
 */
package org.bratemex.burlant.managers

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.scoreboard.Scoreboard
import org.bukkit.scoreboard.Team
import org.bratemex.burlant.BurlanT

class NametagManager(private val plugin: BurlanT) {

    private val scoreboard: Scoreboard? = Bukkit.getScoreboardManager()?.mainScoreboard
    private val teams: MutableMap<String, Team> = mutableMapOf()

    init {
        // Очищаем старые команды при загрузке
        scoreboard?.teams?.forEach { team ->
            if (team.name.startsWith("bt_")) {
                // Only this class creates bt_ teams, and the teams map is still empty here.
                // Leftover teams from an earlier run are therefore cleared by name prefix.
                team.unregister()
            }
        }
    }

    fun updatePlayerNametag(player: Player) {
        val scoreboardManager = Bukkit.getScoreboardManager() ?: return
        val scoreboard = scoreboardManager.mainScoreboard ?: return

        // Gather data
        val prefix = buildPrefix(player)

        // A player with no town gets an empty prefix, so they get no team at all.
        if (prefix.isEmpty()) {
            removePlayerNametag(player)
            return
        }

        // Безопасно удаляем старую команду через teams map
        val teamName = "bt_${player.name.hashCode()}".replace("-", "m")
        try {
            teams[player.name]?.let { team ->
                team.removeEntry(player.name)
                team.unregister()
                teams.remove(player.name)
            }
        } catch (e: Exception) {
            // Игнорируем ошибки
            teams.remove(player.name)
        }

        // Также проверяем существующие команды в scoreboard
        try {
            // This catches a team with the same name that the map does not hold. It is needed
            // because registerNewTeam throws on a duplicate name.
            scoreboard.getTeam(teamName)?.unregister()
        } catch (e: Exception) {
            // Игнорируем
        }

        val team = scoreboard.registerNewTeam(teamName)
        team.prefix = prefix
        team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS)
        team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.ALWAYS)
        team.addEntry(player.name)

        teams[player.name] = team

        // Ensure the player sees the scoreboard (важно!)
        player.scoreboard = scoreboard

        // Update for all players
        Bukkit.getOnlinePlayers().forEach { target ->
            if (target != player) {
                // Viewers see team prefixes only on the scoreboard that holds the teams, so every
                // online player is switched to the main scoreboard.
                target.scoreboard = scoreboard
            }
        }
    }

    fun removePlayerNametag(player: Player) {
        try {
            teams[player.name]?.let { team ->
                team.removeEntry(player.name)
                team.unregister()
            }
        } catch (e: Exception) {
            // Игнорируем ошибки
        }
        // This runs outside the try, so the map entry is dropped even when unregister throws.
        teams.remove(player.name)

        val scoreboardManager = Bukkit.getScoreboardManager()
        val scoreboard = scoreboardManager?.mainScoreboard ?: return

        // Reset player's scoreboard
        player.scoreboard = scoreboard
    }

    private fun buildPrefix(player: Player): String {
        val builder = StringBuilder()

        val town = plugin.townManager.getTownByMember(player.name)
        if (town != null) {
            val townColor = if (plugin.configManager.useTownColors) {
                // For RGB color
                try {
                    // Expects a leading #. For example, #1A2B3C becomes §x§1§A§2§B§3§C. An empty
                    // color makes substring throw, and the default color is used instead.
                    val hex = town.color.substring(1) // убираем #
                    // Формат §x§r§r§g§g§b§b для RGB
                    hex.map { "§$it" }.joinToString("", "§x")
                } catch (e: Exception) {
                    ChatColor.translateAlternateColorCodes('&', plugin.configManager.defaultTownColor)
                }
            } else {
                ChatColor.translateAlternateColorCodes('&', plugin.configManager.defaultTownColor)
            }

            // Add nation if the town belongs to one
            town.let { townData ->
                val nation = plugin.nationManager.getTownNation(townData.name)
                // The nation tag goes before the town tag, giving for example "[Nation] [Town] ".
                if (nation != null) {
                    val nationColor = ChatColor.translateAlternateColorCodes('&', plugin.configManager.nationColor)
                    builder.append("${nationColor}[${nation.name}] ")
                }
            }

            // Add town
            builder.append("${townColor}[${town.name}] ")
        }

        return builder.toString()
    }

    fun refreshAllNametags() {
        // Очищаем старые команды
        teams.values.forEach { it.unregister() }
        // All tracked teams are dropped before the rebuild. Players whose prefix is now empty end
        // up with no team.
        teams.clear()

        // Обновляем для всех игроков
        Bukkit.getOnlinePlayers().forEach { updatePlayerNametag(it) }
    }
}
