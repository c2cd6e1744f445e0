package org.bratemex.burlant.listeners

import java.io.File
import java.time.LocalDateTime
import java.util.logging.FileHandler
import java.util.logging.Logger
import java.util.logging.SimpleFormatter

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.block.data.Waterlogged
import org.bukkit.entity.Arrow
import org.bukkit.entity.Creeper
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.entity.TNTPrimed
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockFromToEvent
import org.bukkit.event.block.BlockPhysicsEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.block.BlockRedstoneEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.ItemSpawnEvent
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.utils.ChatUtils

class TownProtectionListener(private val plugin: BurlanT) : Listener {
    private val recentlyPlacedBlocks = mutableMapOf<Location, Pair<Long, Player>>()
    
    // Track failed block placement attempts
    private val failedPlacementLocations = mutableMapOf<Player, MutableList<Triple<Int, Int, Long>>>() // Player -> List of (x, z, timestamp)
    private val rotationLocked = mutableMapOf<Player, Pair<Float, Float>>() // Player -> Pair(originalYaw, originalPitch)
    private val randomRotationPlayers = mutableSetOf<Player>() // Set of players with random rotation
    private val recentYChanges = mutableMapOf<Player, Long>() // Track Y changes for detection
    
    private val lastErrorMessage = mutableMapOf<Player, Long>()
    
    // Block glitch detection constants from config
    private val BLOCK_TRACK_TIME: Long get() = plugin.configManager.blockglitchTrackTime
    /**
     * Both windows are milliseconds compared with System.currentTimeMillis. Attempts are kept for
     * twice the track time: with 3000 ms, an attempt older than 6000 ms is discarded before
     * counting.
     */
    private val FAILED_ATTEMPT_RESET_TIME: Long get() = plugin.configManager.blockglitchTrackTime * 2
    private val MAX_FAILED_ATTEMPTS: Int get() = plugin.configManager.blockglitchMaxAttempts
    /**
     * Unlike the other windows, this value is passed straight to runTaskLater, so it is counted in
     * ticks.
     */
    private val ROTATION_LOCK_TIME: Long get() = plugin.configManager.blockglitchPunishmentDuration
    /**
     * This is half the track time, so 3000 ms gives 1500 ms. onPlayerMove divides it by 50 to get
     * a 30 tick cleanup delay.
     */
    private val Y_CHANGE_TRACK_TIME: Long get() = plugin.configManager.blockglitchTrackTime / 2
    /**
     * Milliseconds between error messages to one player, shared by every message sent through
     * sendErrorMessage.
     */
    private val ERROR_MESSAGE_COOLDOWN: Long get() = plugin.configManager.blockglitchErrorCooldown
    
    private val recentBlockChanges = mutableMapOf<Location, Player>()
    
    // Setup blockglitch logging
    private val blockGlitchLogger = Logger.getLogger("BlockGlitch").apply {
        // The true flag opens the log in append mode, so earlier entries are kept. An IOException
        // while opening the file fails construction of this listener.
        val fileHandler = FileHandler(File(plugin.dataFolder, "blockglitch.log").absolutePath, true)
        fileHandler.formatter = SimpleFormatter()
        addHandler(fileHandler)
    }
    
    private fun logBlockGlitchAttempt(player: Player, x: Int, z: Int, type: String) {
        val message = "[${LocalDateTime.now()}] ${player.name} attempted $type at x:$x, z:$z"
        blockGlitchLogger.info(message)
    }
    
    private fun hasPermissionInTerritory(player: Player, location: Location, permType: String, breaking: Boolean = false): Boolean {
        // Bypass all checks if player has admin bypass permission
        if (player.hasPermission("burlant.admin.bypass")) return true
        
        // A location outside any territory, or in a territory with no town, is always allowed.
        val territory = plugin.territoryManager.getTerritory(location) ?: return true
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return true

        // First check if location is in a plot
        val plot = plugin.plotsSystem.getPlotAtLocation(location)
        // Plots are checked before capture and war rules, so a plot denial here is final even for
        // captors or enemies at war. The plot check always uses the "interact" permission,
        // whatever permType the caller asked for.
        if (plot != null) {
            // If player is town leader or has plot permissions, allow
            if (town.leader == player.name || plugin.plotsSystem.hasPermission(plot, player.name, "interact")) {
                return true
            }
            // If anyone else tries to interact with a plot, show specific message depending on if they're a town member
            if (town.members.contains(player.name)) {
                // The plot denial goes through sendErrorMessage and starts the cooldown, so a
                // caller's own sendErrorMessage right after it is normally suppressed. Callers
                // that use player.sendMessage directly still print their message too.
                sendErrorMessage(player, "You don't have permission to interact with this plot!")
            } else {
                sendErrorMessage(player, "This area is a plot! You need permission to interact with it.")
            }
            return false
        }

        // Check if this town is captured by the player's town
        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown != null) {
            // A captor's town gets the configured capture rule for "container", "block" and
            // "interact". Any other permType falls through to the war and membership checks.
            if (playerTown.captured.contains(territory.id)) {
                // Capture permissions
                when (permType) {
                    "container", "block", "interact" -> {
                        val capturerCanInteract = plugin.configManager.warConfig.capturedControl.capturerCanInteract
                        player.sendMessage("§7[Debug] Permission type: $permType, Can interact: $capturerCanInteract")
                        return capturerCanInteract
                    }
                }
            }
        }

        // Check war permissions first if war is enabled
        if (plugin.warManager.isWarEnabled && playerTown != null) {
            // The relation is read from the territory owner's side, toward the player's town.
            val relation = town.relations[playerTown.id]
            if (relation == TownRelation.ENEMY) {
                when (permType) {
                    "block" -> return if (breaking) plugin.configManager.warEnemyCanBreak else plugin.configManager.warEnemyCanBuild
                    "interact" -> return plugin.configManager.warEnemyCanInteract
                    else -> return false
                }
            }
        }

        // If location is in a town territory (and not a plot, not an outpost/war), check town permissions
        return when {
            // Town members have permission
            town.members.contains(player.name) -> true
            // Check specific player permission
            town.permissions[permType]?.contains("player:${player.name}") == true -> true
            // Check if player's town has permission
            playerTown != null && town.permissions[permType]?.contains("town:${playerTown.name}") == true -> true
            // Otherwise deny
            else -> false
        }
    }

    /**
     * Returns true only when punishment was applied. An attempt is counted only while the player
     * has moved vertically within Y_CHANGE_TRACK_TIME and is still moving upward, so plain failed
     * clicks while standing never count.
     */
    private fun checkFailedAttemptLocation(player: Player, x: Int, z: Int): Boolean {
        if (!plugin.configManager.blockglitchPreventionEnabled) return false
        val currentTime = System.currentTimeMillis()
        // Check if the player has moved vertically recently
        val hasRecentYChange = recentYChanges[player]?.let { 
            currentTime - it <= Y_CHANGE_TRACK_TIME 
        } ?: false
        if (!hasRecentYChange) {
            // The stale entry is dropped so later checks start clean until the next vertical move.
            recentYChanges.remove(player)
            return false
        }
        // Only log if they're jumping (velocity.y > 0)
        val isJumping = player.velocity.y > 0
        if (!isJumping) return false
        // If we get here, they are jumping while attempting something at that location
        val attempts = failedPlacementLocations.getOrPut(player) { mutableListOf() }
        // Remove old attempts
        attempts.removeIf { currentTime - it.third > FAILED_ATTEMPT_RESET_TIME }
        // Add new attempt
        attempts.add(Triple(x, z, currentTime))
        // Attempts are grouped by x and z column only, so the same column at any height counts as
        // one spot. With a limit of 3, the third counted attempt in one column within the reset
        // window punishes.
        val attemptsAtLocation = attempts.count { it.first == x && it.second == z }
        logBlockGlitchAttempt(player, x, z, "block placement (attempt $attemptsAtLocation)")
        if (attemptsAtLocation >= MAX_FAILED_ATTEMPTS) {
            // Durations are in ticks: 40 gives 2 seconds of blindness, 100 gives 5 seconds of
            // slowness at amplifier 1. The title fades in for 10 ticks, stays 60 and fades out for
            // 10.
            player.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 40, 0))
            player.addPotionEffect(PotionEffect(PotionEffectType.SLOW, 100, 1))
            player.playSound(player.location, Sound.AMBIENT_CAVE, 1f, 0.5f)
            player.sendTitle(
                "§c§lBlockglitching is a crime!!",
                "§d§lNya! :^3",
                10, 60, 10
            )
            startRandomRotation(player)
            player.sendMessage(ChatUtils.error("You have been punished for suspicious activity."))
            logBlockGlitchAttempt(player, x, z, "PUNISHMENT APPLIED after $attemptsAtLocation attempts")
            // The history is cleared so counting starts again from zero after a punishment.
            failedPlacementLocations.remove(player)
            return true
        }
        return false
    }

    /**
     * Membership in randomRotationPlayers is what keeps the repeating task alive. The delayed task
     * only removes the player, and the spinner cancels itself on its next run.
     */
    private fun startRandomRotation(player: Player) {
        randomRotationPlayers.add(player)
        object : BukkitRunnable() {
            override fun run() {
                if (!randomRotationPlayers.contains(player)) {
                    cancel()
                    return
                }
                val randomYaw = (Math.random() * 360).toFloat()
                // The random ranges are 0 to 360 for yaw and -90 to 90 for pitch, the full range
                // of vertical look angles.
                val randomPitch = (Math.random() * 180 - 90).toFloat()
                val location = player.location
                location.yaw = randomYaw
                location.pitch = randomPitch
                // The player is teleported to the current position with only the angles changed,
                // which is what forces the view to turn.
                player.teleport(location)
            }
        }.runTaskTimer(plugin, 0L, 2L) // Change rotation every 0.1 seconds

        // Release control after ROTATION_LOCK_TIME
        object : BukkitRunnable() {
            override fun run() {
                randomRotationPlayers.remove(player)
            }
        }.runTaskLater(plugin, ROTATION_LOCK_TIME)
    }

    private fun sendErrorMessage(player: Player, message: String) {
        val currentTime = System.currentTimeMillis()
        // A player with no entry defaults to 0, so their first message is always sent.
        val lastTime = lastErrorMessage[player] ?: 0L
        
        if (currentTime - lastTime >= ERROR_MESSAGE_COOLDOWN) {
            player.sendMessage(ChatUtils.error(message))
            lastErrorMessage[player] = currentTime
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onBlockBreak(event: BlockBreakEvent) {
        val player = event.player
        val location = event.block.location
        if (!hasPermissionInTerritory(player, location, "block", breaking = true)) {
            event.isCancelled = true
            sendErrorMessage(event.player, "You don't have permission to break blocks in this town!")
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onBlockPlace(event: BlockPlaceEvent) {
        val player = event.player
        val block = event.block
        val against = event.blockAgainst
        
        // Placing a block needs both the "block" and the "interact" permission at the placed
        // location.
        val hasBlockPerm = hasPermissionInTerritory(player, block.location, "block")
        val hasInteractPerm = hasPermissionInTerritory(player, block.location, "interact")
        
        // Only check wall attachment if player has both block and interact permissions
        if (hasBlockPerm && hasInteractPerm) {
            // Check if the block is being placed against a wall in town territory
            if (against.type.isSolid) {
                val territoryManager = plugin.territoryManager
                
                // Check both the wall location and the block being placed
                val againstLoc = against.location
                val placedLoc = block.location
                
                val againstTerritory = territoryManager.getTerritory(againstLoc)
                val placedTerritory = territoryManager.getTerritory(placedLoc)
                
                val againstTown = againstTerritory?.let { territory -> plugin.townManager.getTownByTerritory(territory.id) }
                val placedTown = placedTerritory?.let { territory -> plugin.townManager.getTownByTerritory(territory.id) }

                // If either location is in a town territory, check permissions
                if (againstTown != null || placedTown != null) {
                    // Check permissions for both locations
                    val hasPermissionAgainst = againstTown == null || 
                        (hasPermissionInTerritory(player, againstLoc, "block") && 
                         hasPermissionInTerritory(player, againstLoc, "interact"))
                    
                    val hasPermissionPlaced = placedTown == null || 
                        (hasPermissionInTerritory(player, placedLoc, "block") && 
                         hasPermissionInTerritory(player, placedLoc, "interact"))

                    if (!hasPermissionAgainst || !hasPermissionPlaced) {
                        event.isCancelled = true
                        player.sendMessage(ChatUtils.error("You cannot place blocks against walls in town territory!"))
                        
                        // Check for failed attempts using only the placed location coordinates
                        checkFailedAttemptLocation(player, block.x, block.z)
                        return
                    }
                    
                    // Only track the block if it was successfully placed
                    recentlyPlacedBlocks[block.location] = Pair(System.currentTimeMillis(), player)
                    
                    // Clean up old entries
                    object : BukkitRunnable() {
                        override fun run() {
                            val currentTime = System.currentTimeMillis()
                            val removedCount = recentlyPlacedBlocks.entries.count { entry ->
                                currentTime - entry.value.first > BLOCK_TRACK_TIME
                            }
                            recentlyPlacedBlocks.entries.removeIf { currentTime - it.value.first > BLOCK_TRACK_TIME }
                        }
                    }.runTaskLater(plugin, BLOCK_TRACK_TIME / 50)
                }
            }
            // Holding both permissions always allows the placement, whether or not the wall check
            // ran.
            return
        }
        event.isCancelled = true
        sendErrorMessage(player, "You don't have permission to place blocks in this town!")
        
        // Check for failed attempts using only the placed location coordinates
        checkFailedAttemptLocation(player, block.x, block.z)
    }

    private fun isWithinReducedReach(player: Player, target: Location): Boolean {
        val eyeLocation = player.eyeLocation
        // Block locations are the block's minimum corner, so the distance is measured from the
        // eyes to that corner rather than to the block's centre.
        val distance = eyeLocation.distance(target)
        // Reach is limited to 4 blocks
        return distance <= 4.0
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onPlayerInteract(event: PlayerInteractEvent) {
        val block = event.clickedBlock
        val item = event.item

        // Handle consumables, weapons and tools
        if (item != null && (
            item.type.isEdible || 
            item.type == Material.POTION ||
            item.type == Material.SPLASH_POTION ||
            item.type == Material.LINGERING_POTION ||
            item.type == Material.MILK_BUCKET ||
            item.type == Material.TOTEM_OF_UNDYING ||
            item.type == Material.SHIELD ||
            item.type == Material.BOW ||
            item.type.toString().contains("CROSSBOW") ||
            item.type.toString().contains("SWORD") ||
            item.type.toString().contains("AXE") ||
            item.type.toString().contains("HOE") ||
            item.type.toString().contains("SHOVEL") ||
            item.type.toString().contains("PICKAXE")
        )) {
            // Check interact permission for various item uses
            if (block != null) {
                val type = block.type
                if (isInteractableBlock(type)) {
                    val hasPermission = hasPermissionInTerritory(event.player, block.location, "interact")
                    if (!hasPermission) {
                        event.isCancelled = true
                        sendErrorMessage(event.player, "You don't have permission to interact with blocks in this town!")
                    }
                } else if (event.action == Action.RIGHT_CLICK_BLOCK && item.type.toString().matches(Regex(".+_(AXE|HOE|SHOVEL)")) &&
                    !hasPermissionInTerritory(event.player, block.location, "block")) {
                    // An axe strips a log, a hoe tills soil and a shovel makes a path: each changes the block.
                    event.isCancelled = true
                    sendErrorMessage(event.player, "You don't have permission to change blocks in this town!")
                }
            }

            // Track entities that might be thrown
            if (event.action == Action.RIGHT_CLICK_AIR || event.action == Action.RIGHT_CLICK_BLOCK) {
                // Check if player is trying to use a bow
                if (item.type == Material.BOW || item.type.toString().contains("CROSSBOW")) {
                    // Arrows do not exist yet when the click fires, so the scan runs one tick later.
                    // It looks for arrows shot by this player within 5 blocks and records them for
                    // onProjectileHit.
                    object : BukkitRunnable() {
                        override fun run() {
                            val nearbyEntities = event.player.world.getNearbyEntities(event.player.location, 5.0, 5.0, 5.0)
                            nearbyEntities.filterIsInstance<Arrow>()
                                .filter { it.shooter == event.player }
                                .forEach { shotArrows[it] = event.player }
                        }
                    }.runTaskLater(plugin, 1L)
                }
            }
            return
        }

        // Handle bucket placement
        if (event.action == Action.RIGHT_CLICK_BLOCK && item != null && item.type.name.contains("BUCKET")) {
            val clickedBlock = event.clickedBlock ?: return
            // Emptied bucket contents go into the block adjacent to the clicked face, so that
            // block is the placement target.
            val blockInFront = clickedBlock.getRelative(event.blockFace)
            
            // Check if player can interact with either the clicked block or where the bucket content will be placed
            val hasPermissionClicked = hasPermissionInTerritory(event.player, clickedBlock.location, "block")
            val hasPermissionFront = hasPermissionInTerritory(event.player, blockInFront.location, "block")
            
            // If player can't reach with interact and doesn't have permission, cancel
            if (!hasPermissionClicked && !hasPermissionFront) {
                if (!isWithinReducedReach(event.player, clickedBlock.location)) {
                    event.isCancelled = true
                    sendErrorMessage(event.player, "That's too far away!")
                    return
                }
            }
            
            if (!hasPermissionFront) {
                event.isCancelled = true
                event.player.sendMessage(ChatUtils.error("You don't have permission to use buckets in this town!"))
                
                // Check for failed attempts using the block we tried to place in
                checkFailedAttemptLocation(event.player, blockInFront.x, blockInFront.z)
                return
            }
            
            // Track water sources with location as key
            if (item.type == Material.WATER_BUCKET) {
                // The source is keyed by the exact block it was poured into and forgotten after
                // 600 ticks, which is 30 seconds. onBlockChange only acts on these recorded
                // sources.
                waterSources[blockInFront.location] = event.player
                
                // Cleanup water sources
                object : BukkitRunnable() {
                    override fun run() {
                        waterSources.remove(blockInFront.location)
                    }
                }.runTaskLater(plugin, 600) // Cleanup after 30 seconds
            }
            
            // Also check clicked block permission
            if (!hasPermissionClicked) {
                event.isCancelled = true
                event.player.sendMessage(ChatUtils.error("You don't have permission to use buckets in this town!"))
                
                // Check for failed attempts using the clicked block location
                checkFailedAttemptLocation(event.player, clickedBlock.x, clickedBlock.z)
                return
            }
        }
        
        // Handle waterlogging interactions
        if (event.action == Action.RIGHT_CLICK_BLOCK && block != null) {
            val blockData = block.blockData
            if (blockData is Waterlogged) {
                // Store the player who interacted with this block
                recentBlockChanges[block.location] = event.player
                // Remove the entry after a short time
                object : BukkitRunnable() {
                    override fun run() {
                        recentBlockChanges.remove(block.location)
                    }
                }.runTaskLater(plugin, 100L)
                
                if (!hasPermissionInTerritory(event.player, block.location, "block")) {
                    event.isCancelled = true
                    event.player.sendMessage(ChatUtils.error("You don't have permission to use buckets in this town!"))
                    
                    // Check for failed attempts using the block location
                    checkFailedAttemptLocation(event.player, block.x, block.z)
                    return
                }
            }
        }
        
        // Every remaining click on a block, left clicks included, needs the "interact" permission.
        if (block == null) return
        val location = block.location
        if (!hasPermissionInTerritory(event.player, location, "interact")) {
            event.isCancelled = true
            sendErrorMessage(event.player, "You don't have permission to interact with blocks in this town!")
            
            // Check for failed attempts using the block location
            checkFailedAttemptLocation(event.player, block.x, block.z)
            return
        }

        // Track thrown items
        if (event.action == Action.RIGHT_CLICK_AIR || event.action == Action.RIGHT_CLICK_BLOCK) {
            val item = event.item
            if (item != null) {
                object : BukkitRunnable() {
                    override fun run() {
                        // Tag all items near the player
                        val nearbyEntities = event.player.world.getNearbyEntities(event.player.location, 5.0, 5.0, 5.0)
                        // Every item within the 5 block box is tagged with this player, and a
                        // newer tag replaces an older one. Each tag lasts 600 ticks.
                        nearbyEntities.filterIsInstance<Item>().forEach { droppedItem ->
                            thrownItems[droppedItem] = event.player
                            // Cleanup after 30 seconds
                            object : BukkitRunnable() {
                                override fun run() {
                                    thrownItems.remove(droppedItem)
                                }
                            }.runTaskLater(plugin, 600)
                        }
                    }
                }.runTaskLater(plugin, 1L)
            }
        }
    }

    private fun isInteractableBlock(type: Material): Boolean {
        // These are substring matches on the material name: "DOOR" already covers trapdoors, and
        // "CHEST" covers every chest variant.
        return type.name.contains("DOOR") ||
               type.name.contains("GATE") ||
               type.name.contains("TRAPDOOR") ||
               type.name.contains("BUTTON") ||
               type.name.contains("LEVER") ||
               type.name.contains("CHEST") ||
               type.name.contains("FURNACE") ||
               type.name.contains("ANVIL") ||
               type.name.contains("CRAFTING") ||
               type.name.contains("BARREL") ||
               type.name.contains("DISPENSER") ||
               type.name.contains("DROPPER") ||
               type.name.contains("HOPPER") ||
               type.name.contains("PRESSURE_PLATE") ||
               type.name.contains("BELL") ||
               type.name.contains("BEACON") ||
               type.name.contains("BED") ||
               type.name.contains("SHULKER") ||
               type.name.contains("LECTERN") ||
               type.name.contains("CAMPFIRE") ||
               type.name.contains("COMPOSTER") ||
               type.name.contains("JUKEBOX") ||
               type.name.contains("NOTE_BLOCK")
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onInventoryOpen(event: InventoryOpenEvent) {
        val player = event.player as? Player ?: return
        
        // Skip permission check for villager/wandering trader GUIs
        if (event.inventory.type == InventoryType.MERCHANT) return
        
        // Inventories with no block location are not checked.
        val location = event.inventory.location ?: return
        if (!hasPermissionInTerritory(player, location, "container")) {
            event.isCancelled = true
            sendErrorMessage(player, "You don't have permission to access containers in this town!")
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onPlayerDamagePlayer(event: EntityDamageByEntityEvent) {
        // A projectile counts as player damage only when a player shot it.
        val damager = when (val damageSource = event.damager) {
            is Player -> damageSource
            is Projectile -> {
                val shooter = damageSource.shooter
                shooter as? Player
            }
            else -> null
        } ?: return
        
        val victim = event.entity as? Player ?: return
        
        // PvP rules come from the town where the victim stands, not where the damager stands.
        val territory = plugin.territoryManager.getTerritory(victim.location) ?: return
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return
        
        // If force PvP is enabled in config, skip the PvP check
        if (plugin.configManager.forcePvpEnabled) {
            return
        }
        
        if (!town.pvpEnabled) {
            event.isCancelled = true
            damager.sendMessage(ChatUtils.error("PvP is disabled in this town!"))
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onEntityExplode(event: EntityExplodeEvent) {
        val location = event.location
        val territory = plugin.territoryManager.getTerritory(location) ?: return
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return

        // Prevent block damage from creeper and TNT explosions
        if (event.entity is Creeper || event.entity is TNTPrimed) {
            // Clearing the block list keeps the explosion and its entity damage but destroys no
            // blocks. Only creepers and primed TNT are handled this way.
            event.blockList().clear()
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player
        val from = event.from
        val to = event.to ?: return // Early return if to is null
        
        // Remember recent vertical movement for glitch detection
        if (Math.abs(to.y - from.y) > 0.1) {
            recentYChanges[player] = System.currentTimeMillis()
            object : BukkitRunnable() {
                override fun run() {
                    recentYChanges.remove(player)
                }
            }.runTaskLater(plugin, Y_CHANGE_TRACK_TIME / 50)
        }
        
        // Only check for upward movement
        if (to.y > from.y) {
            val playerBlock = to.block
            
            // Only check adjacent blocks at player level
            val adjacentBlocks = listOf(
                playerBlock.getRelative(BlockFace.NORTH),
                playerBlock.getRelative(BlockFace.SOUTH),
                playerBlock.getRelative(BlockFace.EAST),
                playerBlock.getRelative(BlockFace.WEST)
            )
            
            // Quick check if there are any solid blocks at player level
            if (adjacentBlocks.any { it.type.isSolid }) {
                val currentTime = System.currentTimeMillis()
                var glitchDetected = false
                var detectedX = -1
                var detectedZ = -1
                
                // Only iterate through recently placed blocks that are in adjacent positions
                for (block in adjacentBlocks) {
                    recentlyPlacedBlocks[block.location]?.let { (timestamp, placer) ->
                        if (currentTime - timestamp < BLOCK_TRACK_TIME) {
                            val territory = plugin.territoryManager.getTerritory(block.location)
                            val town = territory?.let { plugin.townManager.getTownByTerritory(it.id) }
                            
                            if (town != null && !hasPermissionInTerritory(player, block.location, "block")) {
                                glitchDetected = true
                                detectedX = block.x
                                detectedZ = block.z
                                // Remove the block and teleport player
                                block.type = Material.AIR
                                player.teleport(from)
                                placer.sendMessage(ChatUtils.error("Your placed block was removed due to glitch attempt!"))
                                recentlyPlacedBlocks.remove(block.location)
                            }
                        }
                    }
                }
                
                // Only check failed attempts if we actually detected a glitch
                if (glitchDetected && detectedX != -1 && detectedZ != -1) {
                    checkFailedAttemptLocation(player, detectedX, detectedZ)
                }
            }
        }
    }

    /**
     * HIGHEST runs after the HIGH handlers, so a locked rotation written into "to" overrides other
     * changes to the destination.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPlayerRotate(event: PlayerMoveEvent) {
        val player = event.player
        // Random rotation is handled by its own task
        if (randomRotationPlayers.contains(player)) return
        
        // Enforce a locked rotation if one is set
        val lockedRotation = rotationLocked[player] ?: return
        val to = event.to ?: return
        // Angles are compared exactly, so any change at all snaps the player back to the locked
        // view.
        if (to.yaw != lockedRotation.first || to.pitch != lockedRotation.second) {
            to.yaw = lockedRotation.first
            to.pitch = lockedRotation.second
        }
    }

    private val waterSources = mutableMapOf<Location, Player>()

    /**
     * This handler runs only for flow events that are not already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onBlockChange(event: BlockFromToEvent) {
        val sourceBlock = event.block
        val toBlock = event.toBlock

        // Check if the source block is water or lava
        if (sourceBlock.type == Material.WATER || sourceBlock.type == Material.LAVA) {
            // Collect nearby water and lava blocks
            val nearbyWater = mutableSetOf<Block>()
            // This scans an 11 by 11 by 11 cube, 1331 blocks, on every water or lava flow event.
            for (x in -5..5) {
                for (y in -5..5) {
                    for (z in -5..5) {
                        val checkBlock = sourceBlock.getRelative(x, y, z)
                        if (checkBlock.type == Material.WATER || checkBlock.type == Material.LAVA) {
                            nearbyWater.add(checkBlock)
                        }
                    }
                }
            }

            // Process all water blocks at once
            for (waterBlock in nearbyWater) {
                val townAtBlock = plugin.territoryManager.getTerritory(waterBlock.location)?.let { territory ->
                    plugin.townManager.getTownByTerritory(territory.id)
                }

                if (townAtBlock != null) {
                    // Only fluid at a location recorded as a bucket source is judged. Fluid that
                    // flowed there is ignored.
                    val originalPlacer = waterSources[waterBlock.location]
                    if (originalPlacer != null) {
                        if (!hasPermissionInTerritory(originalPlacer, waterBlock.location, "block")) {
                            // Remove the water block immediately
                            waterBlock.type = Material.AIR
                            waterSources.remove(waterBlock.location)
                            sendErrorMessage(originalPlacer, "You don't have permission to place water in this town!")
                            
                            // Check for failed attempts
                            checkFailedAttemptLocation(originalPlacer, waterBlock.x, waterBlock.z)
                        }
                    }
                }
            }

            // Check spread to new location
            val townAtNewBlock = plugin.territoryManager.getTerritory(toBlock.location)?.let { territory ->
                plugin.townManager.getTownByTerritory(territory.id)
            }

            if (townAtNewBlock != null) {
                // Check if the source water is permitted to spread
                val originalPlacer = waterSources[sourceBlock.location]
                if (originalPlacer != null) {
                    // Spread into town land is cancelled when the recorded placer lacks "block"
                    // there. The source itself is removed only if the placer also lacks permission
                    // where it sits.
                    if (!hasPermissionInTerritory(originalPlacer, toBlock.location, "block")) {
                        // Cancel spread to new location
                        event.isCancelled = true
                        // Remove original source if player has no permission
                        if (!hasPermissionInTerritory(originalPlacer, sourceBlock.location, "block")) {
                            sourceBlock.type = Material.AIR
                            waterSources.remove(sourceBlock.location)
                        }
                        
                        // Check for failed attempts
                        checkFailedAttemptLocation(originalPlacer, toBlock.x, toBlock.z)
                    }
                }
            }
        }
    }

    // Keep track of all thrown items
    private val thrownItems = mutableMapOf<Item, Player>()
    // Keep track of all shot arrows
    private val shotArrows = mutableMapOf<Arrow, Player>()

    @EventHandler(priority = EventPriority.HIGH)
    fun onRedstoneChange(event: BlockRedstoneEvent) {
        val block = event.block
        val world = block.location.world ?: return
        // One nearby player without "interact" is enough to freeze the change for everyone.
        // Players within 10 blocks in each axis are counted.
        val nearbyEntities = world.getNearbyEntities(block.location, 10.0, 10.0, 10.0)
        val nearbyPlayers = nearbyEntities.filterIsInstance<Player>()

        // Get the town at this location
        val territory = plugin.territoryManager.getTerritory(block.location) ?: return
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return

        // Check if any nearby players don't have permission
        for (player in nearbyPlayers) {
            if (!hasPermissionInTerritory(player, block.location, "interact")) {
                // Setting the new current to the old one keeps the power level unchanged.
                event.newCurrent = event.oldCurrent // Prevent redstone state change
                return
            }
        }
    }

    // Track projectile interactions with buttons/pressure plates
    @EventHandler(priority = EventPriority.HIGH)
    fun onProjectileHit(event: ProjectileHitEvent) {
        val hitBlock = event.hitBlock ?: return
        val projectile = event.entity

        if (projectile !is Arrow) return
        
        // Get the player who shot the arrow
        val shooter = shotArrows[projectile] ?: return
        
        // Check if the block is a button or pressure plate
        if (hitBlock.type.name.contains("BUTTON") || hitBlock.type.name.contains("PRESSURE_PLATE")) {
            val location = hitBlock.location
            if (!hasPermissionInTerritory(shooter, location, "interact")) {
                // Removing the arrow does not cancel the event. The tracking entry is dropped
                // either way.
                projectile.remove()
                sendErrorMessage(shooter, "You don't have permission to activate redstone in this town!")
            }
        }

        // Clean up the projectile tracking
        shotArrows.remove(projectile)
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onItemSpawn(event: ItemSpawnEvent) {
        val item = event.entity
        val location = item.location
        val territory = plugin.territoryManager.getTerritory(location) ?: return
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onBlockPhysics(event: BlockPhysicsEvent) {
        val block = event.block
        if (!block.type.name.contains("PRESSURE_PLATE")) return

        val territory = plugin.territoryManager.getTerritory(block.location) ?: return
        val town = plugin.townManager.getTownByTerritory(territory.id) ?: return

        // Check for items on the pressure plate
        val nearbyEntities = block.location.world?.getNearbyEntities(block.location, 1.0, 1.0, 1.0) ?: return
        val nearbyItems = nearbyEntities.filterIsInstance<Item>()
        
        for (item in nearbyItems) {
            val thrower = thrownItems[item] ?: continue
            if (!hasPermissionInTerritory(thrower, block.location, "interact")) {
                event.isCancelled = true
                sendErrorMessage(thrower, "You don't have permission to activate redstone in this town!")
                return
            }
        }
    }
}
