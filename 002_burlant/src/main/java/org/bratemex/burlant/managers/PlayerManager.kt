/*
 * Holds one record per player keyed by UUID, read from players.json at construction and always
 * written back as the whole map. initialize starts two sync repeating tasks. One runs every 20
 * ticks, adds one to playTime for each online player and saves every 300th run. The other runs
 * every 1200 ticks and grants power from elapsed wall-clock time. When a player's power changes,
 * the town found by their name gets its power recalculated through townManager, and shutdown
 * cancels the playtime task and saves.
 */
package org.bratemex.burlant.managers

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.PlayerData
import java.io.File
import java.util.UUID

class PlayerManager(private val plugin: BurlanT) {

    private val players = mutableMapOf<UUID, PlayerData>()
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val dataFile = File(plugin.dataFolder, "players.json")
    /**
     * Scheduler task id, or -1 while the playtime task isn't scheduled.
     */
    private var playtimeTask: Int = -1
    private var saveCounter: Int = 0

    init {
        loadPlayers()
    }

    fun initialize() {
        startPlaytimeTracker()
        startPowerUpdateTask()
    }

    private fun startPlaytimeTracker() {
        playtimeTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, Runnable {
            plugin.server.onlinePlayers.forEach { player ->
                val data = getOrCreatePlayerData(player.uniqueId, player.name)
                data.playTime++
            }
            // The counter grows on every run, even with nobody online. A save happens only when it
            // hits a multiple of 300 while someone is online, which is every 6000 ticks.
            saveCounter++
            if (plugin.server.onlinePlayers.isNotEmpty() &&
                saveCounter % 300 == 0) {
                savePlayers()
            }
        }, 20L, 20L)
    }

    private fun startPowerUpdateTask() {
        // Обновляем силу каждые 60 секунд (1200 тиков)
        plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, Runnable {
            plugin.server.onlinePlayers.forEach { player ->
                updatePlayerPower(player)
            }
        }, 1200L, 1200L)
    }

    fun shutdown() {
        if (playtimeTask != -1) {
            plugin.server.scheduler.cancelTask(playtimeTask)
        }
        savePlayers()
    }

    fun loadPlayers() {
        if (dataFile.exists()) {
            val type = object : TypeToken<Map<UUID, PlayerData>>() {}.type
            // An empty file parses to null and becomes an empty map. putAll merges into the
            // current records and doesn't clear them.
            val loaded: MutableMap<UUID, PlayerData> = dataFile.reader().use { gson.fromJson<MutableMap<UUID, PlayerData>>(it, type) ?: mutableMapOf() }
            players.putAll(loaded)
        }
    }

    fun savePlayers() {
        // Creates the plugin data folder if it is missing, so the writer can open the file.
        dataFile.parentFile.mkdirs()
        dataFile.writer().use { gson.toJson(players, it) }
    }

    fun getPlayerData(uuid: UUID): PlayerData? = players[uuid]

    fun getOrCreatePlayerData(uuid: UUID, name: String): PlayerData {
        // A new record starts at power 0 with lastPowerGain set to now, so power begins to build
        // from the first time the player is seen.
        return players.getOrPut(uuid) {
            PlayerData(
                uuid = uuid,
                lastName = name,
                power = 0,
                playTime = 0L,
                lastPowerGain = System.currentTimeMillis()
            )
        }
    }

    fun resetPlayerPower(uuid: UUID) {
        players[uuid]?.let {
            it.power = 0
            it.lastPowerGain = System.currentTimeMillis()
            savePlayers()

            // The name comes from the offline player and may be null, and then no town update
            // happens.
            val name = plugin.server.getOfflinePlayer(uuid).name
            name?.let {
                val town = plugin.townManager.getTownByMember(it)
                town?.let { town -> plugin.townManager.updateTownPower(town) }
            }
        }
    }

    fun updatePlayerPower(player: Player) {
        val data = getOrCreatePlayerData(player.uniqueId, player.name)
        val currentTime = System.currentTimeMillis()
        val secondsPassed = (currentTime - data.lastPowerGain) / 1000
        val interval = plugin.configManager.powerGainInterval
        val perInterval = plugin.configManager.powerGainAmount
        val maxPower = plugin.configManager.playerMaxPower

        if (secondsPassed >= interval) {
            // Only whole intervals count. With interval 60, amount 2 and 150 seconds passed, 2
            // intervals add 4 power. The leftover 30 seconds are lost because lastPowerGain is set
            // to now.
            val powerToAdd = ((secondsPassed / interval).toInt() * perInterval)
            val oldPower = data.power
            val newPower = (oldPower + powerToAdd).coerceAtMost(maxPower)
            // At the cap nothing changes and lastPowerGain isn't reset, so the elapsed time keeps
            // adding up.
            if (newPower > oldPower) {
                data.power = newPower
                data.lastPowerGain = currentTime
                savePlayers()

                val town = plugin.townManager.getTownByMember(player.name)
                town?.let { plugin.townManager.updateTownPower(it) }
            }
        }
    }
}
