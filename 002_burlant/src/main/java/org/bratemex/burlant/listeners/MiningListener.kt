package org.bratemex.burlant.listeners

import kotlin.random.Random
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.FixedMetadataValue
import org.bratemex.burlant.BurlanT

class MiningListener(private val plugin: BurlanT) : Listener {

    /**
     * Logs once, when the listener is constructed.
     */
    init {
        plugin.logger.info("MiningListener initialized!")
    }

    @EventHandler
    fun onBlockBreak(event: BlockBreakEvent) {

        // Check if mining rewards are enabled
        if (!plugin.configManager.miningEnabled) {
            return
        }

        val block = event.block
        val blockType = block.type.name

        // Check if block is rewardable
        if (!plugin.configManager.isRewardableBlock(blockType)) {
            return
        }

        // Check if block was placed by player (if configured to ignore these)
        if (!plugin.configManager.miningPlayerPlaced) {
            // The "placed" marker is set by onBlockPlace below and also by OreRemovalListener.
            if (block.hasMetadata("placed")) {
                return
            }
        }

        // Get mining rewards and calculate probabilities
        val rewards = plugin.configManager.getMiningRewards()
        // Example: rewards {DIAMOND=1, IRON_INGOT=4} with original weight 5 give a total of 10.
        // Rolls 0 to 4 keep normal drops, 5 drops DIAMOND, and 6 to 9 drop IRON_INGOT. The total
        // must be positive for Random.nextInt.
        val originalWeight = plugin.configManager.getOriginalBlockWeight()
        
        // Calculate total weight (rewards + original block)
        val totalWeight = rewards.values.sum() + originalWeight
        
        // Random roll to determine what to do
        val roll = Random.nextInt(totalWeight)

        // If roll falls within original block weight range, don't modify drops
        if (roll < originalWeight) {
            return
        }

        // Cancel standard drops if we're replacing with a mining reward
        event.isDropItems = false

        // If we get here, roll is for a mining reward
        val adjustedRoll = roll - originalWeight

        // Find which item the roll corresponds to
        var currentWeight = 0

        // The iteration order of the rewards sets which slice of the roll each item owns.
        for ((item, weight) in rewards) {
            currentWeight += weight.toInt()
            if (adjustedRoll < currentWeight) {
                // Drop the item according to configuration
                val material = Material.valueOf(item)
                val amount = plugin.configManager.getMiningRewardAmount(item)

                // Drop the item at the block's location
                val location = block.location
                block.world.dropItemNaturally(location, ItemStack(material, amount))
                // At most one reward is dropped per broken block.
                break
            }
        }
    }
    
    @EventHandler
    fun onBlockPlace(event: BlockPlaceEvent) {
        val block = event.block
        
        // Mark blocks that players place so we can optionally ignore them for rewards
        if (plugin.configManager.isRewardableBlock(block.type.name)) {
            // Only rewardable blocks are marked, which keeps the marker set small.
            block.setMetadata("placed", FixedMetadataValue(plugin, true))
        }
    }
}
