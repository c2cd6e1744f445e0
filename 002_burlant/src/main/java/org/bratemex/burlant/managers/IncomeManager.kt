/*
 * Keeps a per-town tally of resource counts, keyed by town id, loaded from a pretty-printed JSON
 * file when the manager is built and rewritten after income runs, after collections, on a
 * repeating save task and at shutdown. Once initialize is called, a synchronous task checks every
 * minute and credits each town whose configured interval has passed. Credit comes from territories
 * that no town lists as captured, plus the town's own captured territories, which count only for
 * resources worth 1. Leaders and officers see the tally in a chest GUI, and clicking an item moves
 * up to one stack into their inventory, deducts what fit, saves and redraws the GUI.
 */
package org.bratemex.burlant.managers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.ItemStack
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.TownIncome
import org.bratemex.burlant.utils.ChatUtils

/**
 * Construction only loads saved data; initialize must be called afterwards to start the repeating
 * income and save tasks, and shutdown cancels them.
 */
class IncomeManager(private val plugin: BurlanT) {
    private val incomeFile = File(plugin.dataFolder, "income.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Holds the live TownIncome objects; callers of getOrCreateTownIncome change these same
     * objects, so their edits are what the next save writes.
     */
    private val townIncomes = mutableMapOf<Int, TownIncome>()
    /**
     * -1 marks a task that was never scheduled, which shutdown checks before cancelling.
     */
    private var incomeTask: Int = -1
    private var saveTask: Int = -1
    
    init {
        loadIncomeData()
    }
    
    fun initialize() {
        startIncomeTask()
        startSaveTask()
    }
    
    private fun loadIncomeData() {
        if (incomeFile.exists()) {
            try {
                // The TypeToken keeps the generic Map<Int, TownIncome> type at runtime so Gson
                // turns the JSON object's string keys back into Int town ids.
                val type = object : TypeToken<Map<Int, TownIncome>>() {}.type
                val loadedData: Map<Int, TownIncome> = FileInputStream(incomeFile).use { fis ->
                    InputStreamReader(fis, Charsets.UTF_8).use { reader ->
                        gson.fromJson(reader, type)
                    }
                }
                townIncomes.putAll(loadedData)
            } catch (e: Exception) {
                // A missing file skips loading, and a read or parse error is logged here, so the
                // plugin starts with whatever was loaded, possibly nothing.
                plugin.logger.severe("Failed to load income data: ${e.message}")
            }
        }
    }
    
    private fun saveIncomeData() {
        try {
            // Creates the plugin data folder on first save so the output stream can open the file.
            incomeFile.parentFile.mkdirs()
            
            // The stream truncates the file, so each save rewrites the whole map.
            FileOutputStream(incomeFile).use { fos ->
                OutputStreamWriter(fos, Charsets.UTF_8).use { writer ->
                    gson.toJson(townIncomes, writer)
                }
            }
        } catch (e: Exception) {
            plugin.logger.severe("Failed to save income data: ${e.message}")
        }
    }
    
    fun getOrCreateTownIncome(townId: Int): TownIncome {
        // Inserts an empty TownIncome on first access, so even opening the GUI adds an entry that
        // later saves persist.
        return townIncomes.getOrPut(townId) { TownIncome(townId) }
    }
    
    private fun generateIncome() {
        for (town in plugin.townManager.getAllTowns()) {
            val income = getOrCreateTownIncome(town.id)
            val currentTime = System.currentTimeMillis()
            
            // Check if enough time has passed
            if (currentTime - income.lastCollectionTime >= plugin.configManager.incomeInterval * 1000) {
                // Generate income from non-captured territories only
                val destination = town.territories.filter { territoryId ->
                    !plugin.townManager.getAllTowns().any { it.captured.contains(territoryId) }
                }
                // The filter drops any territory that appears in any town's captured list,
                // including this town's own, so those are paid only by the captured loop below.
                for (territoryId in destination) {
                    val territory = plugin.territoryManager.getTerritoryById(territoryId)
                    if (territory != null) {
                        // Add resources to income with amounts from config
                        for (resourceName in territory.resources) {
                            val resourceConfig = plugin.territoryManager.getResourceConfig(resourceName)
                            // A resource with no config is credited 1 per territory.
                            val amount = resourceConfig?.amount ?: 1
                            // Adds to the running count, so a stored 5 plus an amount of 3 becomes
                            // 8.
                            income.resources[resourceName] = income.resources.getOrDefault(resourceName, 0) + amount
                        }
                    }
                }
                
                // Captured territories only yield resources whose configured amount is 1
                for (capturedTerritoryId in town.captured) {
                    val territory = plugin.territoryManager.getTerritoryById(capturedTerritoryId)
                    if (territory != null) {
                        for (resourceName in territory.resources) {
                            val resourceConfig = plugin.territoryManager.getResourceConfig(resourceName)
                            val amount = resourceConfig?.amount ?: 1
                            // Resources worth more than 1 give nothing from captured land, while
                            // an unconfigured resource still gives 1 because of the default above.
                            if (amount == 1) {
                                income.resources[resourceName] = income.resources.getOrDefault(resourceName, 0) + amount
                            }
                        }
                    }
                }
                
                // Uses the time read before crediting, then saves once for each town that was
                // paid.
                income.lastCollectionTime = currentTime
                saveIncomeData()
            }
        }
    }
    
    /**
     * Pays every town at once without checking the interval, resets each town's timer so the
     * scheduled run waits a full interval, and saves once at the end.
     */
    fun triggerIncomeForAllTowns() {
        for (town in plugin.townManager.getAllTowns()) {
            val income = getOrCreateTownIncome(town.id)
            
            // Generate income from non-captured territories only
            val destination = town.territories.filter { territoryId ->
                !plugin.townManager.getAllTowns().any { it.captured.contains(territoryId) }
            }
            for (territoryId in destination) {
                val territory = plugin.territoryManager.getTerritoryById(territoryId)
                if (territory != null) {
                    // Add resources to income with amounts from config
                    for (resourceName in territory.resources) {
                        val resourceConfig = plugin.territoryManager.getResourceConfig(resourceName)
                        val amount = resourceConfig?.amount ?: 1
                        income.resources[resourceName] = income.resources.getOrDefault(resourceName, 0) + amount
                    }
                }
            }
            
            // Captured territories only yield resources whose configured amount is 1
            for (capturedTerritoryId in town.captured) {
                val territory = plugin.territoryManager.getTerritoryById(capturedTerritoryId)
                if (territory != null) {
                    for (resourceName in territory.resources) {
                        val resourceConfig = plugin.territoryManager.getResourceConfig(resourceName)
                        val amount = resourceConfig?.amount ?: 1
                        if (amount == 1) {
                            income.resources[resourceName] = income.resources.getOrDefault(resourceName, 0) + amount
                        }
                    }
                }
            }
            
            // Reset collection time for the next automatic income generation
            income.lastCollectionTime = System.currentTimeMillis()
        }
        saveIncomeData()
    }
    
    fun openIncomeGUI(player: Player) {
        // Players who belong to no town get no message and no GUI.
        val town = plugin.townManager.getTownByMember(player.name) ?: return
        
        // Check if player is leader or officer
        if (player.name != town.leader && !town.officers.contains(player.name)) {
            ChatUtils.error("Only town leaders and officers can access the income chest!").let { player.sendMessage(it) }
            return
        }
        
        val income = getOrCreateTownIncome(town.id)
        
        // handleIncomeClick recognises this GUI only by the §6 prefix and " Income" suffix of this
        // title.
        val gui = Bukkit.createInventory(null, 54, "§6${town.name} Income")
        
        // Add resources to GUI
        income.resources.forEach { (resourceName, amount) ->
            val resourceConfig = plugin.territoryManager.getResourceConfig(resourceName)
            // Resources whose config is gone stay in the stored counts but get no item here, so
            // they cannot be collected.
            if (resourceConfig != null) {
                // "minecraft:raw_cod" becomes "RAW_COD" and is mapped to COD; Material.valueOf
                // throws IllegalArgumentException for any name it does not know.
                val materialName = resourceConfig.minecraftItem.replace("minecraft:", "").uppercase()
                val finalMaterialName = if (materialName == "RAW_COD") "COD" else materialName
                val material = Material.valueOf(finalMaterialName)
                
                val item = ItemStack(material)
                val meta = item.itemMeta!!
                // The display name is the resource name, which the click handler reads back after
                // stripping colour codes.
                meta.setDisplayName("§6$resourceName")
                // The lore shows the full stored count, even above one stack.
                meta.lore = listOf(
                    "§7Amount: §e$amount",
                    "§7Click to collect"
                )
                item.itemMeta = meta
                gui.addItem(item)
            }
        }
        
        player.openInventory(gui)
    }
    
    fun handleIncomeClick(event: InventoryClickEvent) {
        if (!event.view.title.startsWith("§6") || !event.view.title.endsWith(" Income")) return
        
        // The click is cancelled before any other check, so items in the income GUI stay where
        // they are and are never taken from it directly.
        event.isCancelled = true
        
        val player = event.whoClicked as? Player ?: return
        val town = plugin.townManager.getTownByMember(player.name) ?: return
        
        // Check if player is leader or officer
        if (player.name != town.leader && !town.officers.contains(player.name)) {
            ChatUtils.error("Only town leaders and officers can access the income chest!").let { player.sendMessage(it) }
            player.closeInventory()
            return
        }
        
        val income = getOrCreateTownIncome(town.id)
        
        // Get the item name from the clicked item
        val clickedItem = event.currentItem ?: return
        val itemMeta = clickedItem.itemMeta
        // Stripping the § colour codes turns "§6Wood" back into the map key "Wood".
        val itemName = ChatColor.stripColor(itemMeta?.displayName) ?: return
        
        // Empty slots and names with no stored count end here.
        val amount = income.resources[itemName] ?: return
        if (amount <= 0) return
        
        val resourceConfig = plugin.territoryManager.getResourceConfig(itemName) ?: return
        
        // Give the resource to the player
        val materialName = resourceConfig.minecraftItem.replace("minecraft:", "").uppercase()
        val finalMaterialName = when (materialName) {
            "RAW_COD" -> "COD"
            else -> materialName
        }
        val material = Material.valueOf(finalMaterialName)
        
        val itemStack = ItemStack(material)
        // With 100 stored, 64 are offered and 36 remain after a full transfer.
        itemStack.amount = amount.coerceAtMost(64)  // Limit to max stack size
        
        // addItem returns the items that did not fit, keyed by index; an empty map means all were
        // given.
        val leftover = player.inventory.addItem(itemStack.clone())
        if (leftover.isEmpty()) {
            income.resources[itemName] = amount - itemStack.amount
            saveIncomeData()
            openIncomeGUI(player)  // Refresh the GUI
        } else {
            // If some items couldn't be added, update the income with what was actually given
            val givenAmount = itemStack.amount - (leftover[0]?.amount ?: 0)
            income.resources[itemName] = amount - givenAmount
            saveIncomeData()
            // Reopening rebuilds the GUI from the updated counts.
            openIncomeGUI(player)
        }
    }
    
    private fun startIncomeTask() {
        // Check every minute for income generation
        val checkInterval = 1200L // 1 minute = 60 seconds = 1200 ticks
        
        incomeTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, {
            generateIncome()
        }, checkInterval, checkInterval)
    }
    
    private fun startSaveTask() {
        // Save income data periodically
        val interval = plugin.configManager.incomeSaveInterval * 20L // Convert to ticks
        
        saveTask = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, {
            saveIncomeData()
        }, interval, interval)
    }
    
    fun shutdown() {
        if (incomeTask != -1) {
            plugin.server.scheduler.cancelTask(incomeTask)
        }
        if (saveTask != -1) {
            plugin.server.scheduler.cancelTask(saveTask)
        }
        // The final save runs after both tasks are cancelled.
        saveIncomeData()
    }
}
