/*
 * Runs town warfare by placing, timing and resolving war flags. A placement goes through
 * canPlaceWarFlag, which validates it and turns on PvP, then createWarFlag, which builds a wool
 * block and a torch above the base location, adds a boss bar and starts a once-per-second timer.
 * When the timer reaches the configured capture time, captureTerritory either marks the territory
 * as captured or, for a core territory, hands every territory to the attacker and deletes the
 * defending town. All live flags sit in activeFlags, and every timer stops once its key is gone,
 * so removeFlag, handleWoolBreak, toggleWar and shutdown end a capture by deleting the entry.
 * Captured territories then feed canInteractInTerritory, annexTerritory and
 * calculateTerritoryIncome.
 */
package org.bratemex.burlant.managers

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.DyeColor
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.scheduler.BukkitRunnable
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Town
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.utils.ChatUtils
import org.bratemex.burlant.utils.Coord

/**
 * Reads and changes towns only through the plugin's town and territory managers, and persists each
 * change with saveTowns.
 */
class WarManager(private val plugin: BurlanT) {
    /**
     * Keyed by Coord.fromLocation of the base location given to createWarFlag, not of the wool
     * block. Any lookup must derive the Coord from that base, which is why handleWoolBreak steps
     * one block down first.
     */
    private val activeFlags = mutableMapOf<Coord, WarFlag>()

    /**
     * While false, canPlaceWarFlag refuses every flag. It changes only through toggleWar.
     */
    var isWarEnabled: Boolean = false
        private set

    /**
     * location is the base block; the wool sits one above it and the torch two above. woolColor
     * records the last colour written, so updateWoolColor rewrites the block only when the colour
     * changes.
     */
    data class WarFlag(
        val location: Location,
        val attackingTown: String,
        val defendingTown: String,
        val placedTime: Long = System.currentTimeMillis(),
        var woolColor: DyeColor = DyeColor.WHITE,
        var bossBar: BossBar? = null
    )

    /**
     * Turning war off removes every flag. Each timer then finds its key missing on its next run,
     * clears its boss bar and cancels itself.
     */
    fun toggleWar(): Boolean {
        isWarEnabled = !isWarEnabled
        if (!isWarEnabled) {
            removeAllFlags()
        }
        return isWarEnabled
    }

    /**
     * Checks run in order and stop at the first failure, mostly with a message, though failed town
     * or territory lookups return false silently. On success it enables PvP in both towns and
     * saves, so it has side effects and belongs right before createWarFlag, which does not repeat
     * these checks.
     */
    fun canPlaceWarFlag(location: Location, player: Player): Boolean {
        if (!isWarEnabled) return false

        val territory = plugin.territoryManager.getTerritory(location) ?: return false
        val defendingTown = plugin.townManager.getTownByTerritory(territory.id) ?: return false

        // Check if this territory is already captured by player's town
        val playerTown = plugin.townManager.getTownByMember(player.name) ?: return false
        // Only the player's own town is checked here, even when the flag would end up placed for
        // an ally or nation town.
        if (playerTown.captured.contains(territory.id)) {
            player.sendMessage(ChatUtils.error("Your town has already captured this territory! Use /t annex to claim it permanently."))
            return false
        }

        // Find attacking town
        val attackingTown = findAttackingTown(playerTown, defendingTown)
        // The attacking town may be an ally or a nation member rather than playerTown. The limit
        // and core checks below, and the flag itself, count against that town.
        if (attackingTown == null) {
            player.sendMessage(ChatUtils.error("You don't have permission to place war flags for any town at war with ${defendingTown.name}!"))
            return false
        }

        // Check if there's already a war flag on this territory
        if (activeFlags.values.any { plugin.territoryManager.getTerritory(it.location)?.id == territory.id }) {
            player.sendMessage(ChatUtils.error("This territory already has an active war flag!"))
            return false
        }

        // Special rules for core territory
        val isCore = territory.id == defendingTown.coreTerritory
        // A core flag is allowed only once the attacker has captured every other territory. For
        // territories 1, 2 and 3 with core 3, the attacker must already hold 1 and 2. A town whose
        // only territory is its core passes, because the filter comes back empty.
        if (isCore) {
            // Check if all other territories are captured
            val uncapturedTerritories = defendingTown.territories.filter {
                it != defendingTown.coreTerritory && !isTerritoryCaptured(it, attackingTown.name)
            }
            if (uncapturedTerritories.isNotEmpty()) {
                player.sendMessage(ChatUtils.error("You must capture all other territories before targeting the core!"))
                return false
            }
        }

        // With this option on, the Coord of the placement must equal the territory's coreChunk.
        if (plugin.configManager.warRequireCoreChunk) {
            val coord = Coord.fromLocation(location)
            if (coord != territory.coreChunk) {
                player.sendMessage(ChatUtils.error("War flags must be placed in the territory's core chunk!"))
                return false
            }
        }

        // Scans from three above the base up to world.maxHeight, exclusive, and fails on any
        // non-air block. For a base at y=64 it checks y=67 upward, which skips the wool at 65 and
        // the torch at 66 that createWarFlag will place. A location with no world is refused
        // without a message.
        if (plugin.configManager.warFlagRequiresSky) {
            val world = location.world ?: return false
            // Start checking just above the torch (the torch sits at y+2)
            val flagTop = location.clone().add(0.0, 3.0, 0.0)

            // Check all blocks from flag top to world height limit
            for (y in flagTop.blockY until world.maxHeight) {
                val checkLoc = flagTop.clone()
                checkLoc.y = y.toDouble()

                if (!checkLoc.block.type.isAir) {
                    player.sendMessage(ChatUtils.error("War flags must be placed under open sky!"))
                    return false
                }
            }
        }

        // Check max flags concurrent
        val currentFlags = activeFlags.values.count { it.attackingTown == attackingTown.name }
        // Counts flags held by the attacking town, not the player's own town. With a maximum of 2
        // and two flags already placed, a third is refused.
        if (currentFlags >= plugin.configManager.warFlagMaxPerTown) {
            player.sendMessage(ChatUtils.error("Your town has reached the maximum number of active war flags!"))
            return false
        }

        // Enable PvP in both towns
        defendingTown.pvpEnabled = true
        // Nothing in this class turns PvP back off once a flag ends.
        attackingTown.pvpEnabled = true
        plugin.townManager.saveTowns()

        return true
    }

    /**
     * Picks a town in priority order: the player's own town if it is an enemy of the defender;
     * otherwise, when allowed, the first ALLY in playerTown.relations that is an enemy of the
     * defender; otherwise, when allowed, the first town in nation.memberTowns that is. Returns
     * null if none qualify.
     */
    private fun findAttackingTown(playerTown: Town, defendingTown: Town): Town? {
        // Check if player's town is directly at war
        if (plugin.townManager.getTownRelation(playerTown.id, defendingTown.id) == TownRelation.ENEMY) {
            return playerTown
        }

        // Check if any allied town is at war
        if (plugin.configManager.warAllyTownsCanPlaceFlags) {
            playerTown.relations.forEach { (allyTownId, relation) ->
                if (relation == TownRelation.ALLY) {
                    val allyTown = plugin.townManager.getTownById(allyTownId)
                    // Being allies is read from playerTown's own relations map, while the enemy
                    // state always comes from getTownRelation.
                    if (allyTown != null && plugin.townManager.getTownRelation(allyTown.id, defendingTown.id) == TownRelation.ENEMY) {
                        return allyTown
                    }
                }
            }
        }

        // Check if any nation member can place flags
        if (plugin.configManager.warNationMembersCanPlaceFlags) {
            playerTown.nation?.let { nationName ->
                plugin.nationManager.getNationByName(nationName)?.let { nation ->
                    for (townName in nation.memberTowns) {
                        val nationTown = plugin.townManager.getTownByName(townName)
                        // The nation's member list can include playerTown itself, which has
                        // already failed the direct check above.
                        if (nationTown != null && plugin.townManager.getTownRelation(nationTown.id, defendingTown.id) == TownRelation.ENEMY) {
                            return nationTown
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Repeats the lookups and returns silently if any fails, but skips the validation in
     * canPlaceWarFlag. The wool starts white to match the WarFlag default colour.
     */
    fun createWarFlag(location: Location, player: Player) {
        val territory = plugin.territoryManager.getTerritory(location) ?: return
        val defendingTown = plugin.townManager.getTownByTerritory(territory.id) ?: return
        val playerTown = plugin.townManager.getTownByMember(player.name) ?: return

        val attackingTown = findAttackingTown(playerTown, defendingTown) ?: return

        val coord = Coord.fromLocation(location)

        // Place wool at location+1
        location.block.location.add(0.0, 1.0, 0.0).block.type = Material.WHITE_WOOL

// Place torch at location+2
        location.block.location.add(0.0, 2.0, 0.0).block.type = Material.TORCH

        // The bar starts with no viewers; the timer adds nearby players each second. This title
        // names the placer, and the timer's first run replaces it with the attacking town's name.
        val bar = org.bukkit.Bukkit.createBossBar(
            "${ChatColor.RED}War Flag ${ChatColor.GRAY}| ${ChatColor.WHITE}${location.blockX}, ${location.blockY}, ${location.blockZ} ${ChatColor.GRAY}| ${ChatColor.YELLOW}Placed by ${player.name} for ${attackingTown.name}",
            BarColor.RED,
            BarStyle.SOLID
        )

        val flag = WarFlag(location, attackingTown.name, defendingTown.name, bossBar = bar)
        activeFlags[coord] = flag
        // The flag is stored before the timer starts because each timer run first checks that its
        // key is still in activeFlags.
        startFlagTimer(coord, flag)

        // Broadcast message with the actual placer's name
        org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ ${attackingTown.name} has placed a war flag (by ${player.name}) in ${defendingTown.name}'s territory at ${location.blockX}, ${location.blockY}, ${location.blockZ}! ⚔")
    }

    /**
     * The first run comes after 20 ticks and then every 20 ticks, so progress counts roughly
     * seconds and warFlagCaptureTime is read as seconds. With 300, the first run shows "5m 0s",
     * and the 300th run triggers the capture.
     */
    private fun startFlagTimer(coord: Coord, flag: WarFlag) {
        object : BukkitRunnable() {
            private var progress = 0
            private val maxProgress = plugin.configManager.warFlagCaptureTime

            override fun run() {
                // The flag was removed elsewhere, so the bar is cleared and the timer stops
                // without capturing.
                if (!activeFlags.containsKey(coord)) {
                    flag.bossBar?.removeAll()
                    cancel()
                    return
                }

                // Update the existing boss bar each tick
                flag.bossBar?.let { bar ->
                    // Calculate remaining time
                    val remainingTime = maxProgress - progress
                    // For example, 125 remaining seconds shows as "2m 5s", and 45 shows as "45s".
                    val minutes = remainingTime / 60
                    val seconds = remainingTime % 60
                    val timeStr = if (minutes > 0) {
                        "${minutes}m ${seconds}s"
                    } else {
                        "${seconds}s"
                    }

                    // Remove all players first
                    bar.removeAll()

                    // Update the title with the remaining time
                    bar.setTitle(
                        "${ChatColor.RED}War Flag ${ChatColor.GRAY}| ${ChatColor.WHITE}${flag.location.blockX}, ${flag.location.blockY}, ${flag.location.blockZ} ${ChatColor.GRAY}| ${ChatColor.YELLOW}Placed by ${flag.attackingTown} ${ChatColor.GRAY}| ${ChatColor.GREEN}$timeStr"
                    )

                    // Re-add all players in range
                    flag.location.world?.players?.forEach { onlinePlayer ->
                        if (onlinePlayer.location.distance(flag.location) <= plugin.configManager.warFlagBossBarRange) {
                            // Viewers are cleared and rebuilt every run, so a player who walks out
                            // of warFlagBossBarRange of the base loses the bar within a second.
                            // Only players in the flag's world are checked, so distance never
                            // compares locations across worlds.
                            bar.addPlayer(onlinePlayer)
                        }
                    }
                }

                // The increment comes after the title is set, so the title shows the time left
                // before this second. The bar fraction that follows runs from 1/max up to exactly
                // 1.0.
                progress++
                val progressPercent = progress.toDouble() / maxProgress
                flag.bossBar?.progress = progressPercent

                // Update wool color based on progress
                when {
                    // With a maximum of 100, the wool stays white until progress 25, turns yellow
                    // at 25, orange at 50 and red at 75.
                    progressPercent >= 0.75 -> updateWoolColor(flag, DyeColor.RED)
                    progressPercent >= 0.50 -> updateWoolColor(flag, DyeColor.ORANGE)
                    progressPercent >= 0.25 -> updateWoolColor(flag, DyeColor.YELLOW)
                }

                // Check if capture is complete
                if (progress >= maxProgress) {
                    // captureTerritory removes the flag from the map itself.
                    captureTerritory(coord, flag)
                    cancel()
                }
            }
        }.runTaskTimer(plugin, 20L, 20L) // Run every second
    }

    /**
     * Builds the material name from the dye name, so RED becomes RED_WOOL. It changes only the
     * block one above the base.
     */
    private fun updateWoolColor(flag: WarFlag, color: DyeColor) {
        if (flag.woolColor != color) {
            flag.woolColor = color
            // Update the wool block at location+1
            val woolBlock = flag.location.block.location.add(0.0, 1.0, 0.0).block
            woolBlock.type = Material.valueOf("${color.name}_WOOL")
        }
    }

    /**
     * Checks the state again when the capture completes, because towns can change during the
     * capture time. It ends in one of three ways: failure with the flag removed, conquest of the
     * whole town, or a single captured territory.
     */
    private fun captureTerritory(coord: Coord, flag: WarFlag) {
        val territory = plugin.territoryManager.getTerritory(flag.location) ?: return
        val defendingTown = plugin.townManager.getTownByName(flag.defendingTown) ?: return
        val attackingTown = plugin.townManager.getTownByName(flag.attackingTown) ?: return

        // Verify ownership hasn't changed
        if (!defendingTown.territories.contains(territory.id)) {
            // The territory changed owner while the flag was up, so nothing is awarded.
            org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ Flag capture failed - territory ownership changed! ⚔")
            removeFlag(coord)
            return
        }

        val isCore = territory.id == defendingTown.coreTerritory
        // The core check now reads attackingTown.captured directly instead of going through
        // isTerritoryCaptured. When every other territory is captured, the defender's territories
        // are copied to the attacker, the defender's captured list is cleared and the town is
        // deleted.
        if (isCore) {
            // Final check for core capture
            val uncapturedTerritories = defendingTown.territories.filter {
                it != defendingTown.coreTerritory && !attackingTown.captured.contains(it)
            }
            if (uncapturedTerritories.isNotEmpty()) {
                org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ Core capture failed - not all territories are captured! ⚔")
                removeFlag(coord)
                return
            }

            // Transfer all remaining territories and the core
            for (territoryId in defendingTown.territories) {
                attackingTown.territories.add(territoryId)
            }
            defendingTown.captured.clear()

            org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ ${defendingTown.name} has been conquered by ${attackingTown.name}! ⚔")

            // Delete the defeated town
            plugin.townManager.deleteTown(defendingTown.id)

            // Remove all flags for this town
            val flagsToRemove = mutableListOf<Coord>()
            // Keys are collected first and removed afterwards, because removeFlag changes
            // activeFlags and cannot run while the map is being iterated.
            for ((flagLoc, warFlag) in activeFlags) {
                if (warFlag.defendingTown == defendingTown.name) {
                    flagsToRemove.add(flagLoc)
                }
            }
            flagsToRemove.forEach { removeFlag(it) }
        } else {
            // Double-check that territory isn't already captured
            if (attackingTown.captured.contains(territory.id)) {
                org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ Flag capture failed - territory is already captured! ⚔")
                removeFlag(coord)
                return
            }

            // Regular territory capture
            attackingTown.captured.add(territory.id)
            org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ ${attackingTown.name} has captured territory from ${defendingTown.name}! Use /t annex to claim it permanently. ⚔")
        }

        // After a conquest this flag has already gone in the loop above, and removeFlag does
        // nothing for a missing key.
        removeFlag(coord)
        plugin.townManager.saveTowns()
    }

    /**
     * block is the broken wool block, and the flag is looked up one block below it. Only the Coord
     * is matched, not the block type. One white wool is dropped whatever colour the flag had
     * reached.
     */
    fun handleWoolBreak(block: Block, player: Player) {
        // Check if this is a war flag wool
        val flagLocation = block.location.subtract(0.0, 1.0, 0.0) // Wool is 1 block above flag
        val coord = Coord.fromLocation(flagLocation)

        activeFlags[coord]?.let { flag ->
            removeFlag(coord)
            block.world.dropItemNaturally(block.location, ItemStack(Material.WHITE_WOOL))
            org.bukkit.Bukkit.broadcastMessage("${ChatColor.RED}⚔ ${player.name} has destroyed ${flag.attackingTown}'s war flag at ${flagLocation.blockX}, ${flagLocation.blockY}, ${flagLocation.blockZ}! ⚔")
        }
    }

    /**
     * Synchronized on this manager. The wool, of any colour by name, and the torch are cleared
     * only if they are still present, so blocks players have swapped in survive. If anything
     * throws before the remove call, the entry stays in the map and only a log line is written.
     */
    @Synchronized
    fun removeFlag(coord: Coord) {
        activeFlags[coord]?.let { flag ->
            try {
                val woolBlock = flag.location.clone().add(0.0, 1.0, 0.0).block
                val torchBlock = flag.location.clone().add(0.0, 2.0, 0.0).block

                // Only remove if the blocks match what we expect
                if (woolBlock.type.name.contains("WOOL")) {
                    woolBlock.type = Material.AIR
                }
                if (torchBlock.type == Material.TORCH) {
                    torchBlock.type = Material.AIR
                }

                flag.bossBar?.removeAll()
                activeFlags.remove(coord)
            } catch (e: Exception) {
                plugin.logger.severe("Error removing war flag: ${e.message}")
            }
        }
    }

    fun removeAllFlags() {
        // Create a copy of the keys to avoid concurrent modification
        val coordsToRemove = activeFlags.keys.toList()
        // Copies the keys first, because removeFlag deletes map entries.
        coordsToRemove.forEach { removeFlag(it) }
    }

    /**
     * Performs the same count that canPlaceWarFlag does inline.
     */
    private fun getActiveFlagCount(townName: String): Int {
        return activeFlags.values.count { it.attackingTown == townName }
    }

    /**
     * True only when a town with that name exists and holds the territory in captured. An unknown
     * territory id also gives false.
     */
    private fun isTerritoryCaptured(territoryId: Int, attackingTownName: String): Boolean {
        val territory = plugin.territoryManager.getTerritoryById(territoryId) ?: return false
        val attackingTown = plugin.townManager.getTownByName(attackingTownName)
        return attackingTown?.captured?.contains(territoryId) == true
    }

    fun shutdown() {
        removeAllFlags()
        // Clears any entries that removeFlag left behind after logging an error.
        activeFlags.clear()
    }

    /**
     * Drops map entries for flags in this territory directly, without clearing their blocks. Their
     * timers notice the missing keys on the next run, remove their boss bars and stop.
     */
    fun onFlagCapture(territory: Int, attackerTown: Town, defenderTown: Town) {
        attackerTown.captured.add(territory)
        activeFlags.entries.removeIf { entry ->
            val flag = entry.value
            plugin.territoryManager.getTerritory(flag.location)?.id == territory
        }
        plugin.townManager.saveTowns()
        org.bukkit.Bukkit.broadcastMessage(ChatUtils.info("${attackerTown.name} has captured a territory from ${defenderTown.name}!"))
    }

    /**
     * True only when the player's town has captured this territory and the config lets capturers
     * interact. A player with no town, an unowned territory and the owner itself all get false.
     */
    fun canInteractInTerritory(player: Player, territory: Int): Boolean {
        val playerTown = plugin.townManager.getTownByMember(player.name) ?: return false
        val territoryTown = plugin.townManager.getTownByTerritory(territory) ?: return false

        return when {
            // Check if town has captured this territory
            playerTown.captured.contains(territory) -> {
                plugin.configManager.warConfig.capturedControl.capturerCanInteract
            }

            else -> false
        }
    }

    /**
     * Requires the territory to be in town.captured. With the power check on and claimPower 50,
     * usedPower 40 and cost 15, only 10 power is free, so the annex fails. On success the cost
     * moves from the old owner's usedPower to the town's, and the capture mark is cleared.
     */
    fun annexTerritory(town: Town, territory: Int): Boolean {
        val territoryTown = plugin.townManager.getTownByTerritory(territory) ?: return false

        // Check if territory is captured
        if (!town.captured.contains(territory)) return false

        // Check power if required
        val territoryCost = plugin.territoryManager.getTerritoryCost(territory)
        if (plugin.configManager.warConfig.capturedControl.requirePowerForAnnex) {
            val availablePower = town.claimPower - town.usedPower
            if (availablePower < territoryCost) {
                return false
            }
        }

        // Transfer ownership
        territoryTown.territories.remove(territory)
        territoryTown.usedPower -= territoryCost

        town.territories.add(territory)
        town.usedPower += territoryCost
        town.captured.remove(territory)

        plugin.townManager.saveTowns()
        return true
    }

    fun getResourceSplitPercentage(): Int {
        return plugin.configManager.warConfig.capturedControl.resourceSharing.capturerPercentage
    }

    /**
     * Returns (owner share, capturer share), using the first town in getAllTowns that has captured
     * the territory. With a base of 100.0 and a capturer percentage of 30, the result is (70.0,
     * 30.0). An unowned territory gives (0.0, 0.0), and having no capturer or sharing turned off
     * gives (base, 0.0).
     */
    fun calculateTerritoryIncome(territory: Int, baseIncome: Double): Pair<Double, Double> {
        val territoryTown = plugin.townManager.getTownByTerritory(territory) ?: return Pair(0.0, 0.0)
        val capturerTown = plugin.townManager.getAllTowns().firstOrNull { it.captured.contains(territory) }

        if (capturerTown == null || !plugin.configManager.warConfig.capturedControl.resourceSharing.enabled) {
            return Pair(baseIncome, 0.0)
        }

        val capturerPercentage = getResourceSplitPercentage()
        val capturerAmount = baseIncome * (capturerPercentage / 100.0)
        val ownerAmount = baseIncome * ((100 - capturerPercentage) / 100.0)

        return Pair(ownerAmount, capturerAmount)
    }
}
