/*
 * Keeps town plots, each a set of chunk coordinates owned by a town, in memory and writes the
 * whole list to a pretty-printed JSON file in the plugin data folder after each change. Loading
 * runs from the constructor; it turns entries that hold a single chunk into chunk sets and then
 * rewrites the file. A repeating scheduler task, started by initialize and stopped by shutdown,
 * draws particle outlines of a plot's chunks for players registered through toggleVisualization,
 * and drops each player after ten seconds. Permission checks let a denial win over a grant for the
 * same player.
 */
package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import kotlin.math.abs
import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.scheduler.BukkitRunnable
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.utils.ChatUtils
import org.bratemex.burlant.utils.Coord

class PlotsSystem(private val plugin: BurlanT) {
    private val plots = mutableListOf<Plot>()
    private val plotsFile = File(plugin.dataFolder, "plots.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Maps a player name to the visualized plot id and its start time in milliseconds; keyed by
     * name, so a player sees at most one plot at a time.
     */
    private val visualizingPlayers = mutableMapOf<String, Pair<Int, Long>>()
    /**
     * Holds -1 while no task is scheduled; shutdown resets it so a second shutdown does nothing.
     */
    private var visualizationTask: Int = -1

    companion object {
        /**
         * Lists the permission names that setPermission accepts; any other name is rejected.
         */
        val VALID_PERMISSIONS = setOf("interact")
        private const val VISUALIZATION_DURATION = 10000L
    }

    init {
        loadPlots()
    }

    /**
     * Until this runs, toggleVisualization records entries but nothing is drawn.
     */
    fun initialize() {
        startVisualizationTask()
    }

    fun shutdown() {
        if (visualizationTask != -1) {
            plugin.server.scheduler.cancelTask(visualizationTask)
            visualizationTask = -1
        }
    }

    private fun startVisualizationTask() {
        // Runs every 10 ticks with no initial delay.
        visualizationTask = object : BukkitRunnable() {
            override fun run() {
                val currentTime = System.currentTimeMillis()
                // Expired names are collected here and removed after the loop, because removing
                // from the map while iterating over it would throw
                // ConcurrentModificationException.
                val playersToRemove = mutableListOf<String>()

                visualizingPlayers.entries.forEach { (playerName, plotInfo) ->
                    val (plotId, startTime) = plotInfo

                    // For example, an entry started at 1000 is expired at 11000, since the
                    // difference reaches 10000.
                    if (currentTime - startTime >= VISUALIZATION_DURATION) {
                        playersToRemove.add(playerName)
                        plugin.server.getPlayer(playerName)?.sendMessage(
                            ChatUtils.info("Plot visualization disabled.")
                        )
                        // An expired entry draws nothing on its final run.
                        return@forEach
                    }

                    // An offline player or a deleted plot is skipped, but the entry stays until it
                    // expires.
                    plugin.server.getPlayer(playerName)?.let { player ->
                        plots.find { it.id == plotId }?.let { plot ->
                            plot.chunks.forEach { chunk ->
                                val minX = chunk.x * 16
                                val minZ = chunk.z * 16
                                val maxX = minX + 16
                                val maxZ = minZ + 16

                                // Draws corner columns every 8 blocks over the world's height; a
                                // range of -64 to 320 gives 49 heights per corner.
                                for (y in player.world.minHeight..player.world.maxHeight step 8) {
                                    player.spawnParticle(Particle.TOTEM, minX.toDouble(), y.toDouble(), minZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                    player.spawnParticle(Particle.TOTEM, minX.toDouble(), y.toDouble(), maxZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                    player.spawnParticle(Particle.TOTEM, maxX.toDouble(), y.toDouble(), minZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                    player.spawnParticle(Particle.TOTEM, maxX.toDouble(), y.toDouble(), maxZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                }

                                // The horizontal edges are drawn at the player's block height, so
                                // the outline follows the player up and down.
                                val y = player.location.blockY
                                // Places a particle every 2 blocks along each edge, 9 points from
                                // minX to maxX.
                                for (x in minX..maxX step 2) {
                                    player.spawnParticle(Particle.TOTEM, x.toDouble(), y.toDouble(), minZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                    player.spawnParticle(Particle.TOTEM, x.toDouble(), y.toDouble(), maxZ.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                }

                                for (z in minZ..maxZ step 2) {
                                    player.spawnParticle(Particle.TOTEM, minX.toDouble(), y.toDouble(), z.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                    player.spawnParticle(Particle.TOTEM, maxX.toDouble(), y.toDouble(), z.toDouble(), 1, 0.0, 0.0, 0.0, 0.0)
                                }
                            }
                        }
                    }
                }

                playersToRemove.forEach { visualizingPlayers.remove(it) }
            }
        }.runTaskTimer(plugin, 0L, 10L).taskId
    }

    /**
     * A null plotId clears the player's entry, and an unknown plot returns false. The same plot id
     * toggles it off, and a different one replaces the entry and restarts its ten-second timer.
     */
    fun toggleVisualization(playerName: String, plotId: Int?): Boolean {
        if (plotId == null) {
            visualizingPlayers.remove(playerName)
            return true
        }

        plots.find { it.id == plotId } ?: return false

        val currentVisualization = visualizingPlayers[playerName]
        if (currentVisualization?.first == plotId) {
            visualizingPlayers.remove(playerName)
        } else {
            visualizingPlayers[playerName] = Pair(plotId, System.currentTimeMillis())
        }

        return true
    }

    /**
     * May still return an expired plot id until the next task run removes it.
     */
    fun isVisualizingPlot(playerName: String): Int? {
        return visualizingPlayers[playerName]?.first
    }

    /**
     * When no file exists, this creates the data folder and writes the current, empty list.
     */
    private fun loadPlots() {
        if (!plotsFile.exists()) {
            plugin.dataFolder.mkdirs()
            savePlots()
            return
        }

        try {
            FileReader(plotsFile).use { reader ->
                val loadedPlots = gson.fromJson(reader, Array<Plot>::class.java)
                plots.clear()

                // Handles a null result from an empty file. An entry whose JSON has no chunks
                // value goes down the migration path.
                loadedPlots?.forEach { plot ->
                    if (plot.chunks == null) {
                        // Entries in the older format hold a single "chunk" field instead of a chunk set
                        val chunkField = plot.javaClass.getDeclaredField("chunk")
                        chunkField.isAccessible = true
                        val oldChunk = chunkField.get(plot) as? Coord

                        // Entries with neither chunks nor a chunk are dropped.
                        if (oldChunk != null) {
                            plots.add(Plot(
                                id = plot.id,
                                townId = plot.townId,
                                chunks = mutableSetOf(oldChunk),
                                name = plot.name,
                                allowedPermissions = plot.allowedPermissions,
                                deniedPermissions = plot.deniedPermissions
                            ))
                        }
                    } else {
                        plots.add(plot)
                    }
                }
                // Rewrites the file so that migrated entries are stored in the chunk set format.
                savePlots()
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to load plots: ${e.message}")
            e.printStackTrace()
            // Keeps a copy of the unreadable file so that later saves do not lose its contents.
            try {
                // Overwrites any earlier backup, so only the most recent unreadable file is kept.
                plotsFile.copyTo(File(plugin.dataFolder, "plots.json.bak"), overwrite = true)
                plugin.logger.severe("Copied the unreadable plots file to plots.json.bak")
            } catch (copyError: Exception) {
                plugin.logger.severe("Failed to copy plots file: ${copyError.message}")
            }
        }
    }

    /**
     * Write failures are only logged; the in-memory list stays as it is.
     */
    private fun savePlots() {
        try {
            FileWriter(plotsFile).use { writer ->
                gson.toJson(plots.toTypedArray(), writer)
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save plots: ${e.message}")
        }
    }

    fun createPlot(townId: Int, location: Location, name: String): Plot? {
        // Blank names and "Unnamed" in any letter case are refused.
        if (name.isBlank() || name.equals("Unnamed", ignoreCase = true)) return null

        // An arithmetic shift floors toward negative infinity: blockX 17 gives chunk 1, and blockX
        // -1 gives chunk -1.
        val chunk = Coord(
            location.blockX shr 4,
            location.blockZ shr 4
        )

        // A chunk may belong to at most one plot.
        if (getPlotAtChunk(chunk) != null) return null

        val territory = plugin.territoryManager.getTerritory(location) ?: return null
        val town = plugin.townManager.getTownByTerritory(territory.id)
        // The territory at the location must belong to the given town; a territory with no town
        // fails too.
        if (town?.id != townId) return null

        // Plot names are unique per town, ignoring case.
        if (plots.any { it.townId == townId && it.name?.equals(name, ignoreCase = true) == true }) return null

        val plot = Plot(
            id = getNextPlotId(),
            townId = townId,
            chunks = mutableSetOf(chunk),
            name = name
        )

        plots.add(plot)
        savePlots()
        return plot
    }

    fun extendPlot(plotId: Int, location: Location): Boolean {
        val plot = plots.find { it.id == plotId } ?: return false

        val newChunk = Coord(location.blockX shr 4, location.blockZ shr 4)
        if (getPlotAtChunk(newChunk) != null) return false

        val territory = plugin.territoryManager.getTerritory(location) ?: return false
        val town = plugin.townManager.getTownByTerritory(territory.id)
        if (town?.id != plot.townId) return false

        // Only chunks that share an edge count; for an existing chunk (3,5), (4,5) is adjacent but
        // the diagonal (4,6) is not.
        val isAdjacent = plot.chunks.any { chunk ->
            (abs(chunk.x - newChunk.x) == 1 && chunk.z == newChunk.z) ||
                    (abs(chunk.z - newChunk.z) == 1 && chunk.x == newChunk.x)
        }

        if (!isAdjacent) return false

        plot.chunks.add(newChunk)
        savePlots()
        return true
    }

    fun getPlotAtLocation(location: Location): Plot? {
        return getPlotAtChunk(Coord(location.blockX shr 4, location.blockZ shr 4))
    }

    fun getPlotAtChunk(chunk: Coord): Plot? {
        return plots.find { it.chunks.contains(chunk) }
    }

    fun getPlotByName(townId: Int, name: String): Plot? {
        return plots.find { it.townId == townId && it.name?.equals(name, ignoreCase = true) == true }
    }

    fun getPlotsByTown(townId: Int): List<Plot> {
        return plots.filter { it.townId == townId }
    }

    fun deletePlot(plotId: Int): Boolean {
        val removed = plots.removeIf { it.id == plotId }
        if (removed) savePlots()
        return removed
    }

    private fun getNextPlotId(): Int {
        // Takes the highest id plus one, so deleting the plot with the highest id lets its id be
        // reused.
        return if (plots.isEmpty()) 1 else plots.maxOf { it.id } + 1
    }

    /**
     * Returns false for an unknown plot or a permission outside VALID_PERMISSIONS, without saving.
     */
    fun setPermission(plotId: Int, playerName: String, permission: String, allow: Boolean): Boolean {
        val plot = plots.find { it.id == plotId } ?: return false
        if (!VALID_PERMISSIONS.contains(permission)) return false

        // Creates both sets first so the add and remove calls below always have a target; sets
        // left empty are pruned afterward.
        if (!plot.allowedPermissions.containsKey(playerName)) {
            plot.allowedPermissions[playerName] = mutableSetOf()
        }
        if (!plot.deniedPermissions.containsKey(playerName)) {
            plot.deniedPermissions[playerName] = mutableSetOf()
        }

        // A permission is never in both the allowed and denied sets for one player.
        if (allow) {
            plot.allowedPermissions[playerName]?.add(permission)
            plot.deniedPermissions[playerName]?.remove(permission)
        } else {
            plot.deniedPermissions[playerName]?.add(permission)
            plot.allowedPermissions[playerName]?.remove(permission)
        }

        if (plot.allowedPermissions[playerName]?.isEmpty() == true) {
            plot.allowedPermissions.remove(playerName)
        }
        if (plot.deniedPermissions[playerName]?.isEmpty() == true) {
            plot.deniedPermissions.remove(playerName)
        }

        savePlots()
        return true
    }

    /**
     * A denial wins, and a player with no entry has no permission.
     */
    fun hasPermission(plot: Plot, playerName: String, permission: String): Boolean {
        return when {
            plot.deniedPermissions[playerName]?.contains(permission) == true -> false
            plot.allowedPermissions[playerName]?.contains(permission) == true -> true
            else -> false
        }
    }

    /**
     * Returns the plot's own sets when present, so changes made to them by the caller change the
     * plot but are not saved.
     */
    fun getPlayerPermissions(plot: Plot, playerName: String): Pair<Set<String>, Set<String>> {
        val allowed = plot.allowedPermissions[playerName] ?: emptySet()
        val denied = plot.deniedPermissions[playerName] ?: emptySet()
        return Pair(allowed, denied)
    }
}
