/*
 * Replaces listed ore blocks with stone, so that only ores that players placed themselves stay as
 * they are. A repeating task, started on construction, converts ores within a cube around each
 * online player. Breaking an unplaced ore leaves stone behind and gives no drops or experience.
 * Blocks placed by players get a "placed" metadata tag, which both paths check, and shutdown stops
 * the task.
 */
package org.bratemex.burlant.listeners

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.block.Block
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.metadata.FixedMetadataValue
import org.bratemex.burlant.BurlanT

class OreRemovalListener(private val plugin: BurlanT) : Listener {

    private val oreRemovedKey = NamespacedKey(plugin, "ore_removed")
    /**
     * Id of the scheduled task; -1 means none is stored, so shutdown skips the cancel.
     */
    private var processingTask: Int = -1

    init {
        startProcessingTask()
    }

    private fun startProcessingTask() {
        // The scan interval is used both as the first delay and as the period, in server ticks. A
        // sync task runs on the main thread, where block changes are allowed.
        processingTask = plugin.server.scheduler.scheduleSyncRepeatingTask(
            plugin,
            Runnable { processNearbyBlocks() },
            plugin.configManager.getOreRemovalScanInterval(),
            plugin.configManager.getOreRemovalScanInterval()
        )
    }

    private fun processNearbyBlocks() {
        if (!plugin.configManager.oreRemovalEnabled) return

        for (player in plugin.server.onlinePlayers) {
            val playerLoc = player.location


        // With radius 3, each axis spans -3..3, which is 7 positions, so 343 blocks are checked
        // per player on each run.
        val radius = 3 // Process in a 7x7x7 area around each player

            for (x in -radius..radius) {
                for (y in -radius..radius) {
                    for (z in -radius..radius) {
                        // clone keeps playerLoc unchanged, because add changes the Location it is
                        // called on.
                        val block = playerLoc.clone().add(x.toDouble(), y.toDouble(), z.toDouble()).block
                        if (shouldProcessBlock(block)) {
                            val originalType = block.type.name
                            block.type = Material.STONE

                        }
                    }
                }
            }
        }
    }

    /**
     * True only for blocks whose material name is in the configured list and that carry no
     * "placed" tag from onBlockPlace.
     */
    private fun shouldProcessBlock(block: Block): Boolean {
        if (block.type.name !in plugin.configManager.getOreRemovalBlocks()) return false
        if (block.hasMetadata("placed")) return false
        return true
    }

    @EventHandler
    fun onBlockPlace(event: BlockPlaceEvent) {
        val block = event.block
        if (block.type.name in plugin.configManager.getOreRemovalBlocks()) {
            block.setMetadata("placed", FixedMetadataValue(plugin, true))
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    fun onBlockBreak(event: BlockBreakEvent) {
        val block = event.block
        if (block.type.name in plugin.configManager.getOreRemovalBlocks() && !block.hasMetadata("placed")) {
            // Cancelling stops the vanilla break, and the block is then set to stone, so the ore
            // turns to stone in place instead of leaving air.
            event.isCancelled = true
            block.type = Material.STONE
            event.isDropItems = false
            event.expToDrop = 0
        }
    }

    fun shutdown() {
        if (processingTask != -1) {
            plugin.server.scheduler.cancelTask(processingTask)
        }
    }
}
