/*
 * Keeps the times of the last town and nation upkeep charges and stores them as pretty-printed
 * JSON in upkeep.json. A one-second scheduler task charges each town the summed cost of its
 * territories, and each nation a multiple of its member towns' costs. Construction loads the
 * stored times. initialize() must then be called to schedule the collection and save tasks, and
 * shutdown() cancels them and writes a final save. Any town or nation whose balance is below its
 * cost is deleted after the charging pass. A deleted town that leads a nation hands leadership to
 * a random officer, or the nation is disbanded.
 */
package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Nation

class UpkeepManager(private val plugin: BurlanT) {

    private val upkeepFile = File(plugin.dataFolder, "upkeep.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Epoch milliseconds. Both are set by loadUpkeepTime() before any other method reads them.
     */
    private var lastTownUpkeepTime: Long = 0
    private var lastNationUpkeepTime: Long = 0
    /**
     * Scheduler task ids. -1 means the task was never scheduled, and shutdown() skips those.
     */
    private var upkeepTask: Int = -1
    private var saveTask: Int = -1

    /**
     * Shape of the JSON stored in upkeep.json. Gson reads and writes these two fields by name.
     */
    data class UpkeepData(
        val lastTownUpkeepTime: Long,
        val lastNationUpkeepTime: Long
    )

    init {
        loadUpkeepTime()
        plugin.logger.info("UpkeepManager initialized. Last town upkeep: $lastTownUpkeepTime, Last nation upkeep: $lastNationUpkeepTime")
    }

    /**
     * Initialize the upkeep system - starts the tasks when upkeep is enabled
     */
    fun initialize() {
        // When upkeep is disabled, no tasks run and the loaded times stay as they are. shutdown()
        // still rewrites them.
        if (plugin.configManager.upkeepEnabled) {
            startUpkeepTask()
            startSaveTask()
        }
    }

    /**
     * Loads upkeep data from file
     */
    private fun loadUpkeepTime() {
        // A missing file starts both clocks at the current time, so the first charge waits a full
        // interval instead of firing at once.
        if (upkeepFile.exists()) {
            try {
                val data = InputStreamReader(FileInputStream(upkeepFile), Charsets.UTF_8).use { reader ->
                    gson.fromJson(reader, UpkeepData::class.java)
                }
                // If the file is empty, Gson returns null and this access throws, which lands in
                // the catch below.
                lastTownUpkeepTime = data.lastTownUpkeepTime
                lastNationUpkeepTime = data.lastNationUpkeepTime
            } catch (e: Exception) {
                plugin.logger.severe("Failed to load upkeep time: ${e.message}")
                // On a read failure, both clocks restart from now. The file keeps its contents
                // until the next save overwrites it.
                val currentTime = System.currentTimeMillis()
                lastTownUpkeepTime = currentTime
                lastNationUpkeepTime = currentTime
            }
        } else {
            val currentTime = System.currentTimeMillis()
            lastTownUpkeepTime = currentTime
            lastNationUpkeepTime = currentTime
            // Writes the new file at once, so a restart before the first save task still finds the
            // start times.
            saveUpkeepTime()
        }
    }

    /**
     * Saves upkeep data to file
     */
    private fun saveUpkeepTime() {
        try {
            val data = UpkeepData(lastTownUpkeepTime, lastNationUpkeepTime)
            // FileOutputStream truncates the file before writing. A failed write is only logged,
            // and the in-memory times remain the source for later saves.
            OutputStreamWriter(FileOutputStream(upkeepFile), Charsets.UTF_8).use { writer ->
                gson.toJson(data, writer)
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save upkeep time: ${e.message}")
        }
    }

    /**
     * Collects upkeep from all towns and nations if the interval has passed
     */
    private fun collectUpkeep() {
        if (!plugin.configManager.upkeepEnabled) return

        val currentTime = System.currentTimeMillis()
        val townTimeSinceLastUpkeep = currentTime - lastTownUpkeepTime
        val nationTimeSinceLastUpkeep = currentTime - lastNationUpkeepTime
        // Config intervals are in seconds. For example, 3600 becomes 3,600,000 ms.
        val townInterval = plugin.configManager.upkeepInterval * 1000L
        val nationInterval = plugin.configManager.nationUpkeepInterval * 1000L

        // Check if it's time for town upkeep
        if (townTimeSinceLastUpkeep >= townInterval) {
            collectTownUpkeep()
            // The clock restarts at the moment of the check, not at the due boundary, so a check
            // that runs late shifts every later collection by the same delay.
            lastTownUpkeepTime = currentTime
        }

        // Check if it's time for nation upkeep
        if (plugin.configManager.nationUpkeepEnabled && 
            nationTimeSinceLastUpkeep >= nationInterval) {
            collectNationUpkeep()
            lastNationUpkeepTime = currentTime
        }

        // Save the new times
        saveUpkeepTime()
    }

    /**
     * Handles town upkeep collection
     */
    private fun collectTownUpkeep() {
        // The interval is checked again here against lastTownUpkeepTime. collectUpkeep updates
        // that time only after this call returns, so when called from there the check still
        // passes.
        val towns = plugin.townManager.getAllTowns()
        val townsToDelete = mutableListOf<Int>()
        val currentTime = System.currentTimeMillis()
        val townTimeSinceLastUpkeep = currentTime - lastTownUpkeepTime
        val townInterval = plugin.configManager.upkeepInterval * 1000L

        if (townTimeSinceLastUpkeep >= townInterval) {
            for (town in towns) {
                val upkeepCost = calculateTownUpkeep(town.id)

                // The comparison is strict, so a town whose balance equals its cost pays and is
                // left at 0.
                if (town.balance < upkeepCost) {
                    // Deletion is deferred until after the loop, so the town collection is not
                    // changed while it is being iterated.
                    townsToDelete.add(town.id)
                    continue
                }

                // Deduct the upkeep cost
                town.balance -= upkeepCost
                plugin.server.broadcastMessage("§6[Upkeep] §e${town.name} paid §6$upkeepCost §efor upkeep!")
            }
        }

        // Delete towns that couldn't pay upkeep
        for (townId in townsToDelete) {
            // The town is looked up again by id, and skipped if it is no longer found.
            val town = plugin.townManager.getTownById(townId) ?: continue
            
            // Check if town is a nation leader before deleting
            town.nation?.let { nationName ->
                plugin.nationManager.getNationByName(nationName)?.let { nation ->
                    if (nation.leaderTown == town.name) {
                        // Find a new leader from officers
                        val officerTowns = nation.officers.filter { it != town.name }
                            .toMutableList()
                        
                        // officers holds town names. The failing town is filtered out, so it can
                        // never be picked as its own successor.
                        if (officerTowns.isNotEmpty()) {
                            // Transfer leadership to a random officer
                            val newLeader = officerTowns.random()
                            nation.leaderTown = newLeader
                            // Saves the nation data right away, because the new leader is set
                            // directly on the object.
                            plugin.nationManager.saveNations()
                        } else {
                            // No officers, disband the nation
                            plugin.nationManager.deleteNation(nation.id)
                        }
                    }
                }
            }

            // The town is removed only after its nation's leadership has been settled.
            plugin.townManager.deleteTown(townId)
            plugin.server.broadcastMessage("§c${town.name} has been deleted due to insufficient funds for upkeep!")
        }

        if (townTimeSinceLastUpkeep >= townInterval) {
            plugin.server.broadcastMessage("§6[Upkeep] §eUpkeep has been collected from all towns!")
            plugin.server.broadcastMessage("§6[Upkeep] §eNext town collection in §6${plugin.configManager.upkeepInterval}§e seconds")
        }
    }

    /**
     * Handles nation upkeep collection
     */
    private fun collectNationUpkeep() {
        // When both charges are due in the same tick, towns are charged and deleted first. Their
        // costs then no longer count toward their nations.
        val nations = plugin.nationManager.getAllNations()
        val nationsToDelete = mutableListOf<Int>()

        for (nation in nations) {
            val upkeepCost = calculateNationUpkeep(nation)

            if (nation.balance < upkeepCost) {
                nationsToDelete.add(nation.id)
                // Nations are announced as failing here, and again when they are disbanded below.
                plugin.server.broadcastMessage("§c[Upkeep] ${nation.name} couldn't pay upkeep of §6$upkeepCost§c!")
                continue
            }

            // Deduct the upkeep cost
            nation.balance -= upkeepCost
            plugin.server.broadcastMessage("§6[Upkeep] §e${nation.name} paid §6$upkeepCost §efor upkeep!")
        }

        // Delete nations that couldn't pay upkeep
        for (nationId in nationsToDelete) {
            val nation = plugin.nationManager.getNationById(nationId) ?: continue
            plugin.nationManager.deleteNation(nationId)
            plugin.server.broadcastMessage("§c${nation.name} has been disbanded due to insufficient funds for upkeep!")
        }

        // These summary messages are sent even if there are no nations or every nation failed.
        plugin.server.broadcastMessage("§6[Upkeep] §eUpkeep has been collected from all nations!")
        plugin.server.broadcastMessage("§6[Upkeep] §eNext nation collection in §6${plugin.configManager.nationUpkeepInterval}§e seconds")
    }

    /**
     * Calculates upkeep cost for a specific town from the cost of its territories
     */
    fun calculateTownUpkeep(townId: Int): Double {
        // An unknown town id costs 0.0, which never triggers deletion.
        val town = plugin.townManager.getTownById(townId) ?: return 0.0
        // Territory costs are summed as an Int before the Double multiplier is applied. For
        // example, costs 10 and 15 with multiplier 1.5 give 37.5.
        var totalCost = 0
        town.territories.forEach { territoryId ->
            totalCost += plugin.territoryManager.getTerritoryCost(territoryId)
        }
        return totalCost * plugin.configManager.upkeepCostMultiplier
    }

    /**
     * Calculates upkeep cost for a nation
     */
    fun calculateNationUpkeep(nation: Nation): Double {
        var totalUpkeep = 0.0

        // Calculate upkeep for each town in the nation
        for (townName in nation.memberTowns) {
            // Member towns that can't be found by name add nothing.
            val town = plugin.townManager.getTownByName(townName) ?: continue
            // The multiplier is applied to each town's cost. For example, town costs 37.5 and 20
            // with multiplier 0.5 give 28.75.
            totalUpkeep += calculateTownUpkeep(town.id) * plugin.configManager.nationUpkeepMultiplier
        }

        return totalUpkeep
    }

    /**
     * Starts the periodic upkeep task
     */
    private fun startUpkeepTask() {
        // Measured in server ticks, where 20 ticks make one second.
        val checkInterval = 20L // Check every second
        upkeepTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, Runnable {
            val currentTime = System.currentTimeMillis()
            val timeSinceLastUpkeep = currentTime - lastTownUpkeepTime
            val configInterval = plugin.configManager.upkeepInterval * 1000L
            
            val nationDue = plugin.configManager.nationUpkeepEnabled &&
                currentTime - lastNationUpkeepTime >= plugin.configManager.nationUpkeepInterval * 1000L
            // This check in the task avoids calling collectUpkeep, and so writing the file, on
            // every tick when nothing is due.
            if (timeSinceLastUpkeep >= configInterval || nationDue) {
                collectUpkeep()
            }
        }, checkInterval, checkInterval)
    }

    /**
     * Starts the periodic save task
     */
    private fun startSaveTask() {
        // Save intervals are configured in seconds and converted to ticks. The shorter of the two
        // sets the save frequency.
        val townInterval = plugin.configManager.upkeepSaveInterval * 20L
        val nationInterval = plugin.configManager.nationUpkeepSaveInterval * 20L
        val interval = minOf(townInterval, nationInterval)
        
        saveTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, Runnable {
            saveUpkeepTime()
        }, interval, interval)
    }

    /**
     * Gets the time remaining until the next town or nation upkeep collection in milliseconds
     */
    fun getTimeUntilUpkeep(): Long {
        val currentTime = System.currentTimeMillis()
        // For example, an interval of 3600 s with 1000 s elapsed leaves 2,600,000 ms.
        val townTimeRemaining = (plugin.configManager.upkeepInterval * 1000L) - (currentTime - lastTownUpkeepTime)
        val nationTimeRemaining = if (plugin.configManager.nationUpkeepEnabled) {
            (plugin.configManager.nationUpkeepInterval * 1000L) - (currentTime - lastNationUpkeepTime)
        } else {
            // When nation upkeep is disabled, MAX_VALUE makes the town time always the minimum.
            Long.MAX_VALUE
        }
        // An overdue collection reports 0 rather than a negative value.
        return minOf(townTimeRemaining, nationTimeRemaining).coerceAtLeast(0)
    }

    /**
     * Gets the time remaining until next nation upkeep collection in milliseconds
     */
    fun getTimeUntilNationUpkeep(): Long {
        // -1 means nation upkeep is off, as distinct from 0, which means it is due now.
        if (!plugin.configManager.nationUpkeepEnabled) return -1L
        val currentTime = System.currentTimeMillis()
        return ((plugin.configManager.nationUpkeepInterval * 1000L) - (currentTime - lastNationUpkeepTime))
            .coerceAtLeast(0)
    }

    /**
     * Shuts down the upkeep manager
     */
    fun shutdown() {
        if (upkeepTask != -1) {
            plugin.server.scheduler.cancelTask(upkeepTask)
        }
        if (saveTask != -1) {
            plugin.server.scheduler.cancelTask(saveTask)
        }
        // Runs even when the tasks were never started, so the current times are always written on
        // shutdown.
        saveUpkeepTime() // Final save
    }
}
