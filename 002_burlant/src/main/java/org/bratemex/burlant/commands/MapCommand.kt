/*
 * Draws a 15 by 15 grid of chunks centred on the player as a sidebar scoreboard, toggled per
 * player, and redraws it when the player crosses a chunk border, teleports, or when updateAllMaps
 * is called. toggleMap draws the map and then records the player's name in the shared companion
 * set; every event handler and scheduled redraw checks that set first, so closing the map stops
 * further redraws. Each cell is one coloured box character. Town land is coloured by its relation
 * to the viewer's town, while town-less territories get gray patterns from a cache that tries to
 * keep neighbouring territories apart.
 */
package org.bratemex.burlant.commands

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent
import org.bukkit.scoreboard.DisplaySlot
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.utils.ChatUtils
import org.bratemex.burlant.utils.Coord

class MapCommand(private val plugin: BurlanT) : Listener {

    companion object {
        /**
         * Lives in the companion object, so all MapCommand instances share it; entries are player
         * names, and membership is the only sign that a map is open.
         */
        private val playersWithMapOpen = mutableSetOf<String>()

        /**
         * Only forgets who has a map open; it does not reset anyone's scoreboard or clear
         * territoryToAscii.
         */
        fun cleanup() {
            playersWithMapOpen.clear()
        }
    }

    /**
     * Resolved once at construction; a null manager aborts construction with
     * IllegalStateException.
     */
    private val scoreboardManager = Bukkit.getScoreboardManager() ?: throw IllegalStateException("ScoreboardManager not found")
    private val SOLID = "█"
    private val SHADE0 = "▒"
    private val SHADE1 = "▓"
    private val CORE_SYMBOL = "╫"
    private val PLAYER_SYMBOL = "┼"

    // 6 ASCII patterns: gray/dark_gray × shade0/shade1/solid
    private val ASCII_PATTERNS = listOf(
        "${ChatColor.GRAY}$SHADE0",
        "${ChatColor.DARK_GRAY}$SHADE0",
        "${ChatColor.GRAY}$SHADE1",
        "${ChatColor.DARK_GRAY}$SHADE1",
        "${ChatColor.GRAY}$SOLID",
        "${ChatColor.DARK_GRAY}$SOLID"
    )

    // 3 plain territory shades without color
    private val territoryChars = listOf(SHADE0, SHADE1, SOLID)

    /**
     * Maps a town-less territory id to its pattern, so a territory keeps the same look across
     * redraws. It is filled lazily by getAsciiForTerritory and emptied only when the last open map
     * closes.
     */
    private val territoryToAscii = mutableMapOf<Int, String>()

    /**
     * Toggles on the name set: a present name means close and restore the main scoreboard, an
     * absent one means draw and register.
     */
    fun toggleMap(player: Player) {
        if (playersWithMapOpen.contains(player.name)) {
            // The server's main scoreboard replaces the map scoreboard.
            player.scoreboard = scoreboardManager.mainScoreboard
            playersWithMapOpen.remove(player.name)
            // Clean up ASCII territory mapping if no players have map open
            if (playersWithMapOpen.isEmpty()) {
                // Once nobody views a map, patterns are picked afresh the next time a map opens.
                territoryToAscii.clear()
            }
            player.sendMessage(ChatUtils.success("Map closed."))
        } else {
            // Drawing comes before registration, and displayMapOnScoreboard catches its own
            // errors, so the name is added whether or not the draw succeeded.
            displayMapOnScoreboard(player)
            playersWithMapOpen.add(player.name)
            player.sendMessage(ChatUtils.success("Map opened."))
        }
    }

    /**
     * Greedy colouring: the pattern is the first of the six gray patterns not already cached for
     * any other territory touching this one on any of the 8 sides or corners. If all six are
     * taken, it falls back to id modulo 6, for example id 14 gives index 2, gray ▓. Only
     * neighbours already in the cache count, so the result depends on which territories were drawn
     * first. An unknown id gets dark gray █, and that result is not cached.
     */
    private fun getAsciiForTerritory(territoryId: Int, world: World): String {
        territoryToAscii[territoryId]?.let { return it }
        val territory = plugin.territoryManager.getTerritoryById(territoryId) ?: return "${ChatColor.DARK_GRAY}$SOLID"
        val usedAscii = mutableSetOf<String>()
        for (chunk in territory.chunks) {
            for (dx in -1..1) for (dz in -1..1) {
                if (dx == 0 && dz == 0) continue
                val neighborChunk = Coord(chunk.x + dx, chunk.z + dz)
                // Chunk coordinates times 16 give the block corner of that chunk, which is what
                // the location-based territory lookup needs.
                val neighborLocation = Location(world, neighborChunk.x * 16.0, 0.0, neighborChunk.z * 16.0)
                val neighborId = plugin.territoryManager.getTerritory(neighborLocation)?.id ?: continue
                // Other chunks of the same territory are skipped, so it never blocks its own
                // pattern.
                if (neighborId != territoryId)
                    territoryToAscii[neighborId]?.let { usedAscii.add(it) }
            }
        }
        // Example: if the neighbours hold gray ▒ and dark gray ▒, the first free entry is gray ▓.
        val newAscii = ASCII_PATTERNS.firstOrNull { it !in usedAscii } ?: ASCII_PATTERNS[territoryId % ASCII_PATTERNS.size]
        territoryToAscii[territoryId] = newAscii
        return newAscii
    }

    /**
     * Builds a new scoreboard on every call rather than editing the old one. Each row is one score
     * entry holding 15 coloured characters.
     */
    private fun displayMapOnScoreboard(player: Player) {
        try {
            val mapSize = 7
            val playerLocation = player.location
            // Shifting right by 4 divides by 16 rounding toward negative infinity, so block -1
            // lies in chunk -1, not 0.
            val playerChunkX = playerLocation.blockX shr 4
            val playerChunkZ = playerLocation.blockZ shr 4

            val scoreboard = scoreboardManager.newScoreboard
            val objective = scoreboard.registerNewObjective("territoryMap", "dummy", "${ChatColor.GOLD}Territory Map")
            objective.displaySlot = DisplaySlot.SIDEBAR

            // Invisible color-code prefixes that keep each row a distinct entry
            val lineIds = listOf(
                "${ChatColor.AQUA}${ChatColor.RESET}",
                "${ChatColor.BLACK}${ChatColor.RESET}",
                "${ChatColor.BLUE}${ChatColor.RESET}",
                "${ChatColor.DARK_AQUA}${ChatColor.RESET}",
                "${ChatColor.DARK_BLUE}${ChatColor.RESET}",
                "${ChatColor.DARK_GRAY}${ChatColor.RESET}",
                "${ChatColor.DARK_GREEN}${ChatColor.RESET}",
                "${ChatColor.DARK_PURPLE}${ChatColor.RESET}",
                "${ChatColor.DARK_RED}${ChatColor.RESET}",
                "${ChatColor.GOLD}${ChatColor.RESET}",
                "${ChatColor.GRAY}${ChatColor.RESET}",
                "${ChatColor.GREEN}${ChatColor.RESET}",
                "${ChatColor.LIGHT_PURPLE}${ChatColor.RESET}",
                "${ChatColor.RED}${ChatColor.RESET}",
                "${ChatColor.WHITE}${ChatColor.RESET}"
            )
            // With mapSize 7 this takes all 15 prefixes, one per row. A larger mapSize would still
            // yield only 15, and the modulo below would then reuse prefixes across rows.
            val lineIdArray = lineIds.take(mapSize * 2 + 1).toTypedArray()
            scoreboard.entries.forEach { scoreboard.resetScores(it) }

            // Each z is one sidebar row and each x one character, both running from -7 to 7 around
            // the player's chunk.
            for (z in -mapSize..mapSize) {
                // Shifts z from -7..7 to indices 0..14.
                val lineId = lineIdArray[(z + mapSize) % lineIdArray.size]
                val lineContent = StringBuilder()
                for (x in -mapSize..mapSize) {
                    val chunkX = playerChunkX + x
                    val chunkZ = playerChunkZ + z
                    val currentChunk = Coord(chunkX, chunkZ)
                    val location = Location(player.world, chunkX * 16.0, 0.0, chunkZ * 16.0)
                    val territory = plugin.territoryManager.getTerritory(location)
                    val town = territory?.let { plugin.townManager.getTownByTerritory(it.id) }
                    val playerTown = plugin.townManager.getTownByMember(player.name)

                    // Branch order sets priority: the player's own cell wins over a territory
                    // core, and a core wins over the territory fill.
                    val symbol = when {
                        // Player position
                        x == 0 && z == 0 -> "${ChatColor.WHITE}$PLAYER_SYMBOL"
                        // Territory core
                        territory?.coreChunk == currentChunk -> when {
                            // Core colours: gray for a core without a town, green for the player's
                            // town, red for enemy, blue for ally, and yellow for any other
                            // relation or when the player has no town.
                            town == null -> "${ChatColor.GRAY}$CORE_SYMBOL"
                            playerTown != null && town.id == playerTown.id -> "${ChatColor.GREEN}$CORE_SYMBOL"
                            playerTown != null -> when (plugin.townManager.getTownRelation(playerTown.id, town.id)) {
                                TownRelation.ENEMY -> "${ChatColor.RED}$CORE_SYMBOL"
                                TownRelation.ALLY -> "${ChatColor.BLUE}$CORE_SYMBOL"
                                else -> "${ChatColor.YELLOW}$CORE_SYMBOL"
                            }
                            else -> "${ChatColor.YELLOW}$CORE_SYMBOL"
                        }
                        // Town-owned territory
                        town != null -> {
                            // town is only non-null when territory was found, so this assertion
                            // holds here.
                            val t = territory!!
                            when {
                                // Player's own town
                                playerTown != null && town.id == playerTown.id -> {
                                    val greenPatterns = listOf(
                                        "${ChatColor.GREEN}$SHADE0",
                                        "${ChatColor.DARK_GREEN}$SHADE0",
                                        "${ChatColor.GREEN}$SHADE1",
                                        "${ChatColor.DARK_GREEN}$SHADE1",
                                        "${ChatColor.GREEN}$SOLID",
                                        "${ChatColor.DARK_GREEN}$SOLID"
                                    )
                                    // The shade comes from id modulo 6, for example territory 8
                                    // gives index 2, green ▓, so adjacent territories of one town
                                    // usually differ.
                                    greenPatterns[t.id % greenPatterns.size]
                                }
                                // Captured territory
                                playerTown != null && t.id in playerTown.captured -> {
                                    // Territories in the player's town's captured list show purple
                                    // instead of the owner's relation colour.
                                    val purplePatterns = listOf(
                                        "${ChatColor.LIGHT_PURPLE}$SHADE0",
                                        "${ChatColor.DARK_PURPLE}$SHADE0",
                                        "${ChatColor.LIGHT_PURPLE}$SHADE1",
                                        "${ChatColor.DARK_PURPLE}$SHADE1",
                                        "${ChatColor.LIGHT_PURPLE}$SOLID",
                                        "${ChatColor.DARK_PURPLE}$SOLID"
                                    )
                                    purplePatterns[t.id % purplePatterns.size]
                                }
                                // Player's territory captured by another town
                                playerTown != null && t.id in playerTown.territories &&
                                        plugin.townManager.allTowns.any { t.id in it.captured } -> {
                                    // A territory listed in the player's town that any town holds
                                    // as captured is also shown purple.
                                    val purplePatterns = listOf(
                                        "${ChatColor.LIGHT_PURPLE}$SHADE0",
                                        "${ChatColor.DARK_PURPLE}$SHADE0",
                                        "${ChatColor.LIGHT_PURPLE}$SHADE1",
                                        "${ChatColor.DARK_PURPLE}$SHADE1",
                                        "${ChatColor.LIGHT_PURPLE}$SOLID",
                                        "${ChatColor.DARK_PURPLE}$SOLID"
                                    )
                                    purplePatterns[t.id % purplePatterns.size]
                                }
                                // Diplomatic relations
                                playerTown != null -> when (plugin.townManager.getTownRelation(playerTown.id, town.id)) {
                                    TownRelation.ENEMY -> {
                                        val redPatterns = listOf(
                                            "${ChatColor.RED}$SHADE0",
                                            "${ChatColor.DARK_RED}$SHADE0",
                                            "${ChatColor.RED}$SHADE1",
                                            "${ChatColor.DARK_RED}$SHADE1",
                                            "${ChatColor.RED}$SOLID",
                                            "${ChatColor.DARK_RED}$SOLID"
                                        )
                                        redPatterns[t.id % redPatterns.size]
                                    }
                                    TownRelation.ALLY -> {
                                        val bluePatterns = listOf(
                                            "${ChatColor.BLUE}$SHADE0",
                                            "${ChatColor.DARK_BLUE}$SHADE0",
                                            "${ChatColor.BLUE}$SHADE1",
                                            "${ChatColor.DARK_BLUE}$SHADE1",
                                            "${ChatColor.BLUE}$SOLID",
                                            "${ChatColor.DARK_BLUE}$SOLID"
                                        )
                                        bluePatterns[t.id % bluePatterns.size]
                                    }
                                    else -> {
                                        val yellowPatterns = listOf(
                                            "${ChatColor.YELLOW}$SHADE0",
                                            "${ChatColor.GOLD}$SHADE0",
                                            "${ChatColor.YELLOW}$SHADE1",
                                            "${ChatColor.GOLD}$SHADE1",
                                            "${ChatColor.YELLOW}$SOLID",
                                            "${ChatColor.GOLD}$SOLID"
                                        )
                                        yellowPatterns[t.id % yellowPatterns.size]
                                    }
                                }
                                // No player town
                                else -> {
                                    // A player without a town sees all town land in the neutral
                                    // yellow and gold shades.
                                    val yellowPatterns = listOf(
                                        "${ChatColor.YELLOW}$SHADE0",
                                        "${ChatColor.GOLD}$SHADE0",
                                        "${ChatColor.YELLOW}$SHADE1",
                                        "${ChatColor.GOLD}$SHADE1",
                                        "${ChatColor.YELLOW}$SOLID",
                                        "${ChatColor.GOLD}$SOLID"
                                    )
                                    yellowPatterns[t.id % yellowPatterns.size]
                                }
                            }
                        }
                        // Territory with no town
                        territory != null -> getAsciiForTerritory(territory.id, player.world)
                        // No territory
                        else -> "${ChatColor.BLACK}$SOLID"
                    }
                    lineContent.append(symbol)
                }
                // Score mapSize - z gives 14 for the northmost row (z = -7) down to 0 for the
                // southmost. The sidebar sorts by descending score, so north is at the top.
                objective.getScore("${lineId}${lineContent}").score = mapSize - z
            }
            // Assigning replaces whatever scoreboard the player had, including the previous map.
            player.scoreboard = scoreboard
        } catch (e: Exception) {
            // On any failure the player keeps their current scoreboard and gets an error message.
            plugin.logger.severe("Error displaying map: ${e.message}")
            e.printStackTrace()
            player.sendMessage(ChatUtils.error("An error occurred while displaying the map."))
        }
    }

    /**
     * Move events fire on every small movement, so a redraw is scheduled only when the chunk
     * coordinates change.
     */
    @EventHandler
    fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player
        if (!playersWithMapOpen.contains(player.name)) return
        val fromChunk = event.from.chunk
        // A null destination ends handling with no redraw.
        val toChunk = event.to?.chunk ?: return
        if (fromChunk.x != toChunk.x || fromChunk.z != toChunk.z) {
            // The redraw runs one tick later and checks again, because the player may have logged
            // out or closed the map in the meantime.
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                if (player.isOnline && playersWithMapOpen.contains(player.name)) {
                    displayMapOnScoreboard(player)
                }
            }, 1L)
        }
    }

    /**
     * Teleports redraw unconditionally, without comparing chunks.
     */
    @EventHandler
    fun onPlayerTeleport(event: PlayerTeleportEvent) {
        val player = event.player
        if (!playersWithMapOpen.contains(player.name)) return
        // Four redraws at 1, 20, 40 and 60 ticks, which at the standard 20 ticks per second span
        // about three seconds after the teleport.
        val delays = listOf(1L, 20L, 40L, 60L)
        delays.forEach { delay ->
            Bukkit.getScheduler().runTaskLater(plugin, Runnable {
                if (player.isOnline && playersWithMapOpen.contains(player.name)) {
                    displayMapOnScoreboard(player)
                }
            }, delay)
        }
    }

    /**
     * Redraws every open map; names with no online player are skipped but stay in the set.
     */
    fun updateAllMaps() {
        playersWithMapOpen.forEach { playerName ->
            val player = Bukkit.getPlayer(playerName)
            if (player != null) displayMapOnScoreboard(player)
        }
    }
}
