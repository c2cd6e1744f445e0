/*
 * Keeps the plugin's towns in an in-memory list that is filled once through TownDataManager at
 * construction. Membership, officer, territory, relation and power changes are made directly on
 * those Town objects, and nearly every mutating method ends by calling saveTowns. saveTowns writes
 * through the data manager and then copies towns.json into the dynmap web folder named in
 * BurlanConfig.yml. Claimed territories consume usedPower against claimPower, which
 * updateTownPower recomputes as initial power plus member power minus powerPenalty, dropping
 * territories when the total no longer covers them. Deleting or renaming a town also edits
 * nations, and two scheduler hooks reload spawn points and shrink penalties over time.
 */
package org.bratemex.burlant.managers

import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Town
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.events.PlayerJoinTownEvent
import org.bratemex.burlant.events.PlayerLeaveTownEvent
import java.io.File

class TownManager(private val plugin: BurlanT) {
    private val dataManager = TownDataManager(plugin)
    /**
     * Lookups return the live Town objects from this list, so edits made by callers stay in memory
     * and are persisted only by a later saveTowns; getAllTowns hands out a copy of the list but
     * not of the towns.
     */
    private val towns = mutableListOf<Town>()

    init {
        // The init block is declared after dataManager and towns, so both are already initialised
        // when loadTowns runs; moving it above them would load into uninitialised properties.
        loadTowns()
    }

    fun initializeSpawnPoints() {
        // Перезагружаем точки спавна с задержкой в 40 тиков
        plugin.server.scheduler.scheduleSyncDelayedTask(plugin, {
            // The 40-tick delay is about two seconds at the normal 20 ticks per second, and
            // reloadSpawnPoints also saves, which triggers a dynmap sync.
            reloadSpawnPoints()
        }, 40L)
    }


    private fun loadTowns() {
        towns.clear()
        // The list is cleared and refilled rather than replaced, so the same list object is kept
        // for the life of the manager.
        towns.addAll(dataManager.loadTowns())
    }

    fun reloadSpawnPoints() {
        dataManager.reloadSpawnPoints(towns)
        saveTowns()  // Сохраняем обновленные данные
    }


    fun saveTowns() {
        // The dynmap copy is made only after the data manager has saved, so it follows this write.
        dataManager.saveTowns(towns)
        // Синхронизация с dynmap после сохранения
        syncWithDynmap()
    }

    fun createTown(name: String, leader: String, color: String, coreTerritory: Int): Town? {
        val id = getNextTownId()
        // Bukkit's getPlayer by name finds only online players, so a town is created only while
        // its leader is online; otherwise nothing is stored and null is returned.
        val player = plugin.server.getPlayer(leader)
        if (player != null) {
            val playerUUID = player.uniqueId // Получаем UUID игрока

            // Если сброс силы при создании города включен, сбрасываем силу игрока
            if (plugin.configManager.resetPowerOnTownCreate) {
                plugin.playerManager.resetPlayerPower(playerUUID)
            }
            // A new town starts with its leader as the only member and its core as the only
            // territory; usedPower starts at 0, so the core's cost is not charged, and the name is
            // not checked for duplicates here.
            val town = Town(
                id = id,
                name = name,
                leader = leader,
                members = mutableSetOf(leader),
                officers = mutableSetOf(),
                color = color,
                coreTerritory = coreTerritory,
                territories = mutableSetOf(coreTerritory),
                relations = mutableMapOf(),
                claimPower = plugin.configManager.townInitialPower,
                usedPower = 0,
                forcePvpEnabled = plugin.configManager.forcePvpEnabled,
                pendingInvites = mutableMapOf(),
                pendingNationInvites = mutableMapOf()
            )
            towns.add(town)
            saveTowns()
            return town
        } else {
            return null
        }
    }

    fun deleteTown(townId: Int): Boolean {
        val town = getTownById(townId) ?: return false

        // Проверяем настройку сброса силы
        if (plugin.configManager.resetPowerOnTownDelete) {
            // Сбрасываем силу для всех членов удаляемого города
            town.members.forEach { member ->
                val player = plugin.server.getPlayer(member)
                // Only members who are online get their power reset; offline members keep theirs.
                if (player != null) {
                    val playerUUID = player.uniqueId  // Получаем UUID игрока
                    plugin.playerManager.resetPlayerPower(playerUUID)  // Передаем UUID
                }
            }
        }

        // Обрабатываем нации и удаляем город из них
        plugin.nationManager.allNations.forEach { nation ->
            if (nation.leaderTown == town.name) {
                // Удаляем нацию полностью, так как её столицей был удаляемый город
                plugin.nationManager.deleteNation(nation.id)
            } else if (nation.memberTowns.contains(town.name)) {
                // Удаляем город из списка участников и должностных лиц нации
                nation.memberTowns.remove(town.name)
                nation.officers.remove(town.name)
            }
        }

        // Удаляем сам город из списка
        towns.removeIf { it.id == townId }
        saveTowns()
        // Nations are saved as well because the loop above may have changed them.
        plugin.nationManager.saveNations()
        return true
    }


    fun getTownByName(name: String): Town? {
        // The first town whose name matches ignoring case wins.
        return towns.find { it.name.equals(name, ignoreCase = true) }
    }

    fun getTownById(id: Int): Town? {
        return towns.find { it.id == id }
    }

    /**
     * If a name appears in two towns, the one earlier in the list is returned.
     */
    fun getTownByMember(playerName: String): Town? {
        return towns.find { town ->
            town.members.any { it.equals(playerName, ignoreCase = true) }
        }
    }

    fun addMember(townId: Int, playerName: String): Boolean {
        val town = getTownById(townId) ?: return false

        // Проверяем, не является ли игрок уже участником города
        if (town.members.contains(playerName)) {
            // Можно добавить специальное сообщение для игрока, чтобы уведомить его
            return false // Если игрок уже в городе, возвращаем false
        }

        // Если настройка сброса силы при добавлении активна, сбрасываем силу
        if (plugin.configManager.resetPowerOnTownJoin) {
            val player = plugin.server.getPlayer(playerName)
            if (player != null) {
                val playerUUID = player.uniqueId // Получаем UUID игрока
                plugin.playerManager.resetPlayerPower(playerUUID) // Передаем UUID
            }
        }

        // Добавляем игрока в город
        town.members.add(playerName)
        saveTowns()

        // Генерируем событие
        val event = PlayerJoinTownEvent(playerName, town.name)
        // The event fires after the member is added and saved, so listeners already see the player
        // in the town.
        plugin.server.pluginManager.callEvent(event)

        // Обновляем ник
        val player = plugin.server.getPlayer(playerName)
        if (player != null) {
            plugin.nametagManager.updatePlayerNametag(player)
        }

        return true
    }

    fun removeMember(townId: Int, playerName: String, isKick: Boolean = false): Boolean {
        val town = getTownById(townId) ?: return false

        if (!town.members.contains(playerName)) {
            return false
        }

        // Проверяем настройку сброса силы при выходе или кике
        val player = plugin.server.getPlayer(playerName)
        if (player != null) {
            val playerUUID = player.uniqueId // Получаем UUID игрока
            // Since && binds tighter than ||, a kick is governed by resetPowerOnTownKick and a
            // voluntary leave by resetPowerOnTownLeave; offline players are not reset.
            if (isKick && plugin.configManager.resetPowerOnTownKick ||
                !isKick && plugin.configManager.resetPowerOnTownLeave) {
                plugin.playerManager.resetPlayerPower(playerUUID) // Передаем UUID
            }
        }

        val event = PlayerLeaveTownEvent(playerName, town.name)
        // The event fires before removal, so listeners still see the player as a member.
        plugin.server.pluginManager.callEvent(event)

        // Удаляем игрока из города
        town.apply {
            members.remove(playerName)
            officers.remove(playerName) // Удаляем из офицеров если был там
            memberRoles.remove(playerName) // Удаляем назначенную роль
        }
        saveTowns()

        // Обновляем ник
        val onlinePlayer = plugin.server.getPlayer(playerName)
        onlinePlayer?.let {
            plugin.nametagManager.updatePlayerNametag(it)
        }

        return true
    }


    fun addOfficer(townId: Int, playerName: String): Boolean {
        val town = getTownById(townId) ?: return false
        // Both checks ignore case, but the name is stored exactly as passed in.
        if (town.members.any { it.equals(playerName, ignoreCase = true) } &&
            !town.officers.any { it.equals(playerName, ignoreCase = true) }) {
            town.officers.add(playerName)
            saveTowns() // Сохраняем изменения
            return true
        }
        return false
    }

    fun removeOfficer(townId: Int, playerName: String): Boolean {
        val town = getTownById(townId) ?: return false
        // removeIf drops every entry that matches ignoring case, and a save happens only when
        // something was removed.
        val removed = town.officers.removeIf { it.equals(playerName, ignoreCase = true) }
        if (removed) {
            saveTowns()
        }
        return removed
    }

    fun setNation(townId: Int, nationName: String?): Boolean {
        val town = getTownById(townId) ?: return false
        // Passing null clears the nation; the name is not checked against existing nations.
        town.nation = nationName
        saveTowns()
        return true
    }

    fun addTerritory(townId: Int, territoryId: Int): Boolean {
        val town = getTownById(townId) ?: return false

        // Any territory already held by a town is rejected, including this town's own territories
        // and any town's core.
        if (getTownByTerritory(territoryId) != null) {
            return false
        }

        val territoryCost = plugin.territoryManager.getTerritoryCost(territoryId)
        // With usedPower 8 and claimPower 10, a territory costing 3 is refused (11 > 10), while
        // one costing 2 is accepted and brings usage to exactly 10.
        if (town.usedPower + territoryCost > town.claimPower) {
            return false
        }

        town.territories.add(territoryId)
        town.usedPower += territoryCost
        saveTowns()
        return true
    }

    /**
     * This lock is on the manager instance, the same one updateTownPower uses.
     */
    @Synchronized
    fun removeTerritory(townId: Int, territoryId: Int): Boolean {
        val town = getTownById(townId) ?: return false
        if (town.coreTerritory == territoryId) return false

        val penalty = plugin.territoryManager.getTerritoryCost(territoryId)
        if (town.territories.remove(territoryId)) {
            // Увеличиваем пенальти на стоимость территории, умноженную на множитель из конфига
            town.powerPenalty += (penalty * plugin.configManager.unclaimPenaltyMultiplier).toInt()
            // Изменяем usedPower
            town.usedPower = (town.usedPower - penalty).coerceAtLeast(0)
            // Немедленно обновляем максимальную силу и корректируем usedPower
            updateTownPower(town)
            saveTowns()
            return true
        }
        return false
    }


    fun getAllTowns(): List<Town> = towns.toList()

    fun transferLeadership(townId: Int, newLeader: String): Boolean {
        val town = getTownById(townId) ?: return false
        // The new leader must be an exact, case-sensitive member; the old leader stays a member
        // and becomes an officer, while the new leader is removed from the officers.
        if (!town.members.contains(newLeader)) return false

        town.officers.remove(newLeader)
        if (!town.officers.contains(town.leader)) {
            town.officers.add(town.leader)
        }
        town.leader = newLeader
        saveTowns()
        return true
    }

    fun setColor(townId: Int, color: String): Boolean {
        val town = getTownById(townId) ?: return false
        // Only #RRGGBB is accepted: "#1a2B3c" passes, while "1a2b3c" or "#abc" is rejected.
        if (!color.matches(Regex("^#[0-9A-Fa-f]{6}$"))) return false

        town.color = color
        saveTowns()

        // Обновляем цвет в нике каждого участника
        town.members.forEach { memberName ->
            val player = plugin.server.getPlayer(memberName)
            if (player != null) {
                plugin.nametagManager.updatePlayerNametag(player)
            }
        }
        return true
    }

    fun leaveTown(townId: Int, playerName: String): Boolean {
        val town = getTownById(townId) ?: return false
        // The leader cannot leave and has to hand over leadership first.
        if (town.leader.equals(playerName, ignoreCase = true)) return false

        val removed = town.members.removeIf { it.equals(playerName, ignoreCase = true) }
        if (removed) {
            town.officers.removeIf { it.equals(playerName, ignoreCase = true) }
            try {
                // getOfflinePlayer resolves offline players too, and the reset here does not
                // depend on any config flag; unlike removeMember, no leave event fires and member
                // roles are left untouched.
                val playerUUID = plugin.server.getOfflinePlayer(playerName).uniqueId // Получаем UUID
                plugin.playerManager.resetPlayerPower(playerUUID) // Передаем UUID
            } catch (e: IllegalArgumentException) {
                // Обработка случая, если UUID не найден (игрок не тот, кто существует)
                plugin.logger.warning("Failed to reset power for player $playerName: ${e.message}")
            }
            // claimPower is recalculated because the departed member's power no longer counts.
            updateTownPower(town) // Обновляем силу города
            saveTowns()
        }
        return removed
    }

    fun getTownByTerritory(territoryId: Int): Town? {
        // The core is checked separately, so it counts as owned even if it is missing from
        // territories.
        return towns.find { town ->
            town.coreTerritory == territoryId || town.territories.contains(territoryId)
        }
    }

    private fun getNextTownId(): Int {
        // The next id is the highest id plus one, so ids 1, 2 and 5 give 6; a freed id comes back
        // only when it was the highest.
        return if (towns.isEmpty()) 1 else towns.maxOf { it.id } + 1
    }


    private fun syncWithDynmap() {
        try {
            // Путь к конфигу dynmap
            val dynmapConfigFile = File(plugin.dataFolder.parentFile, "dynmap/web/BurlanConfig.yml")
            if (!dynmapConfigFile.exists()) {
                plugin.logger.warning("Dynmap config not found!")
                return
            }

            // Чтение пути towns_data из конфига dynmap
            val townsDataPath = dynmapConfigFile.readLines()
                .find { it.trim().startsWith("towns_data:") }
                ?.substringAfter("towns_data:")
                ?.trim()
                ?.removeSurrounding("\"")
                ?: run {
                    plugin.logger.warning("towns_data not found in dynmap config!")
                    return
                }

            // Файл towns.json
            val townDataFile = File(plugin.dataFolder, "towns.json")

            // Путь назначения
            val destinationFile =
                File(plugin.dataFolder.parentFile, "dynmap/web/$townsDataPath")
            // Missing folders in the destination path are created so that the copy does not fail
            // on them.
            destinationFile.parentFile.mkdirs() // создаем папки если их нет

            // Копируем файл
            townDataFile.copyTo(destinationFile, overwrite = true)

        } catch (e: Exception) {
            // A failed sync is only logged; the save that came before it stands.
            plugin.logger.severe("Failed to sync with dynmap: ${e.message}")
        }
    }
    fun renameTown(townId: Int, newName: String): Boolean {
        val town = getTownById(townId) ?: return false

        // Проверяем, не существует ли уже город с таким именем
        if (getTownByName(newName) != null) {
            return false
        }

        val oldName = town.name
        town.name = newName

        // Обновляем ссылки на город в нациях
        plugin.nationManager.allNations.forEach { nation ->
            if (nation.leaderTown == oldName) {
                // Обновляем leaderTown
                val field = nation.javaClass.getDeclaredField("leaderTown")
                field.isAccessible = true
                field.set(nation, newName)
            }
            // Обновляем officers
            if (nation.officers.remove(oldName)) {
                // The officer entry is replaced only when the old name was present.
                nation.officers.add(newName)
            }
            // Обновляем memberTowns
            if (nation.memberTowns.remove(oldName)) {
                nation.memberTowns.add(newName)
            }
        }

        saveTowns()
        plugin.nationManager.saveNations() // Сохраняем и изменения в нациях
        return true
    }


    fun setTownRelation(town1Id: Int, town2Id: Int, relation: TownRelation) {
        val town1 = getTownById(town1Id)
        val town2 = getTownById(town2Id)

        // If either id is unknown, nothing happens; otherwise both towns are given the same
        // relation, so the link is symmetric.
        if (town1 != null && town2 != null) {
            // Initialize relations maps if they are null
            if (town1.relations == null) {
                // A null relations map is replaced through reflection before the indexed writes
                // below, which need a map.
                val field = town1.javaClass.getDeclaredField("relations")
                field.isAccessible = true
                field.set(town1, mutableMapOf<Int, TownRelation>())
            }
            if (town2.relations == null) {
                val field = town2.javaClass.getDeclaredField("relations")
                field.isAccessible = true
                field.set(town2, mutableMapOf<Int, TownRelation>())
            }

            // Set the relations
            town1.relations[town2.id] = relation
            town2.relations[town1.id] = relation
            saveTowns()
        }
    }


    fun getTownRelation(town1Id: Int, town2Id: Int): TownRelation {
        val town1 = getTownById(town1Id)
        // Only town1's side is read, and a missing entry means NEUTRAL.
        return town1?.relations?.get(town2Id) ?: TownRelation.NEUTRAL
    }

    @Synchronized
    fun updateTownPower(town: Town) {
        var totalPower = 0

        // Используем значение initial power из конфига
        totalPower = plugin.configManager.townInitialPower

        // Удаляем некорректных игроков и суммируем силу
        val invalidMembers = mutableListOf<String>()
        var memberPowerTotal = 0
        // Blank names are skipped, so they neither add power nor get removed.
        town.members.filter { it.isNotBlank() }.forEach { memberName ->
            try {
                val playerUUID = plugin.server.getOfflinePlayer(memberName).uniqueId
                // Members whose UUID has no player data, or whose name makes getOfflinePlayer
                // throw, are collected for removal after the loop.
                val playerData = plugin.playerManager.getPlayerData(playerUUID)

                if (playerData != null) {
                    // Negative member power counts as 0, so a single member cannot pull the town's
                    // total below the initial power.
                    val memberPower = playerData.power.coerceAtLeast(0)
                    memberPowerTotal += memberPower
                    totalPower += memberPower
                } else {
                    invalidMembers.add(memberName)
                }
            } catch (e: IllegalArgumentException) {
                invalidMembers.add(memberName)
            }
        }

        // Invalid members are removed after the loop finishes, not while town.members is being
        // iterated.
        invalidMembers.forEach { memberName ->
            town.members.remove(memberName)
            town.officers.remove(memberName)
            if (town.leader == memberName) {
                // A removed leader is replaced by the first non-blank remaining member; if there
                // is none, the old leader name is kept.
                val newLeader = town.members.firstOrNull { it.isNotBlank() }
                if (newLeader != null) {
                    town.leader = newLeader
                }
            }
        }

        // Вычитаем penalty
        totalPower = (totalPower - town.powerPenalty).coerceAtLeast(0)

        // Обновляем claimPower
        val oldPower = town.claimPower
        town.claimPower = totalPower

        // Если claimPower уменьшилась, вызываем handlePowerLoss
        if (totalPower < oldPower && town.usedPower > totalPower) {
            // Territories are trimmed only when power dropped and current usage exceeds the new
            // total.
            handlePowerLoss(town)
        }

        // Ограничиваем usedPower
        town.usedPower = town.usedPower.coerceAtMost(totalPower)

        // This method saves by itself, so callers that save afterwards write twice.
        saveTowns()
    }


    /**
     * Non-core territories are dropped most expensive first: with costs 5, 3 and 2, usedPower 10
     * and claimPower 6, removing the 5 leaves 5, and the loop stops.
     */
    private fun handlePowerLoss(town: Town) {
        // Удаляем территории, пока usedPower не станет меньше или равен claimPower
        while (town.usedPower > town.claimPower) {
            // Находим самую дорогую территорию (кроме ядра)
            val mostExpensiveTerritory = town.territories
                .filter { it != town.coreTerritory }
                .maxByOrNull { plugin.territoryManager.getTerritoryCost(it) }
                ?: break // Если не осталось территорий (кроме ядра), выходим

            // Удаляем самую дорогую территорию
            town.territories.remove(mostExpensiveTerritory)
            town.usedPower = (town.usedPower - plugin.territoryManager.getTerritoryCost(mostExpensiveTerritory)).coerceAtLeast(0)
        }
    }


    fun startPenaltyRegrowScheduler() {
        // The config interval is in seconds and is turned into ticks at 20 per second.
        val interval = plugin.configManager.penaltyRegrowInterval * 20L

        plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, {
            var anyChanges = false

            towns.forEach { town ->
                if (town.powerPenalty > 0) {
                    // Убираем penalty и обновляем силу за один раз
                    town.powerPenalty = (town.powerPenalty - plugin.configManager.penaltyRegrowAmount).coerceAtLeast(0)
                    updateTownPower(town) // Обновляем силу сразу
                    anyChanges = true
                }
            }

            if (anyChanges) {
                // Each updateTownPower call has already saved, so this is an extra write after any
                // change.
                saveTowns() // Сохраняем только если произошли изменения
            }
        }, interval, interval)
    }

    fun getPlayerTown(uuid: String): Town? {
        // Members added in this class are stored as player names, so a town is found only when the
        // given string equals one of those entries exactly.
        return getAllTowns().find { it.members.contains(uuid) }
    }

    fun areTownsAllied(town1Name: String, town2Name: String): Boolean {
        val town1 = getTownByName(town1Name) ?: return false
        val town2 = getTownByName(town2Name) ?: return false
        // Only town1's side of the relation is checked; setTownRelation normally writes both
        // sides.
        return town1.relations[town2.id] == TownRelation.ALLY
    }

}
