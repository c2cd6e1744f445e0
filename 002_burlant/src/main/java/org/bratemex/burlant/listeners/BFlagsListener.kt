/*
 * Turns the "Country Flags" menu into a read-only picker: a click on an item in the top inventory
 * gives the clicker a stick that carries that item's display name, custom model data and first
 * lore line.
 */
package org.bratemex.burlant.listeners

import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.ItemStack
import org.bratemex.burlant.BurlanT

class BFlagsListener(private val plugin: BurlanT) : Listener {
    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        if (event.view.title != ChatColor.DARK_BLUE.toString() + "Country Flags") return

        // Cancelled before the inventory check, so while the menu is open, clicks in the player's
        // own inventory are blocked too and move nothing.
        event.isCancelled = true
        if (event.clickedInventory != event.view.topInventory) return
        val clickedItem = event.currentItem ?: return
        val player = event.whoClicked

        // Custom model data carries the flag's look over onto a plain stick, and only the first
        // lore line is kept.
        val flagItem = ItemStack(Material.STICK)
        val meta = flagItem.itemMeta
        if (meta != null) {
            meta.setDisplayName(clickedItem.itemMeta?.displayName ?: "")
            meta.setCustomModelData(clickedItem.itemMeta?.customModelData ?: 0)
            meta.lore = listOf(clickedItem.itemMeta?.lore?.get(0) ?: "")
            flagItem.itemMeta = meta
        }

        player.inventory.addItem(flagItem)
        player.sendMessage(ChatColor.GREEN.toString() + "You received a flag!")
    }
}
