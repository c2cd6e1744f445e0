/*
 * Routes block events into the war system while war is enabled. Placing a listed wooden fence is
 * always cancelled, and where the war manager allows it, a war flag is built there instead.
 * Breaking white, red, yellow or orange wool is passed to the war manager. HIGH priority with
 * ignoreCancelled means events already cancelled by lower-priority listeners are skipped.
 */
package org.bratemex.burlant.listeners

import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bratemex.burlant.BurlanT

class WarListener(private val plugin: BurlanT) : Listener {

    /**
     * Only these materials count as flag placements; a fence not in this set, such as
     * NETHER_BRICK_FENCE, is placed normally.
     */
    private val fenceTypes = setOf(
        Material.OAK_FENCE,
        Material.SPRUCE_FENCE,
        Material.BIRCH_FENCE,
        Material.JUNGLE_FENCE,
        Material.ACACIA_FENCE,
        Material.DARK_OAK_FENCE,
        Material.CRIMSON_FENCE,
        Material.WARPED_FENCE
    )

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onBlockPlace(event: BlockPlaceEvent) {
        if (!plugin.warManager.isWarEnabled) {
            return
        }
        
        val block = event.block
        
        // Check if it's a fence
        if (fenceTypes.contains(block.type)) {
            if (plugin.warManager.canPlaceWarFlag(block.location, event.player)) {
                // The fence itself is never placed; createWarFlag gets the location where it would
                // have stood.
                event.isCancelled = true // Cancel normal fence placement
                plugin.warManager.createWarFlag(block.location, event.player)
            } else {
                // No message is sent from here when placement is refused.
                event.isCancelled = true // Cancel fence placement silently
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onBlockBreak(event: BlockBreakEvent) {
        if (!plugin.warManager.isWarEnabled) {
            return
        }
        
        val block = event.block
        
        // Check if it's a war flag component
        if (block.type == Material.WHITE_WOOL || block.type == Material.RED_WOOL || 
            block.type == Material.YELLOW_WOOL || block.type == Material.ORANGE_WOOL) {
            plugin.warManager.handleWoolBreak(block, event.player)
        }
    }
}
