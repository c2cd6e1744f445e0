/*
 * Tells a player which territory they are standing in, showing its ID, cost, resources and owner.
 * The command finds the territory from the player's location through the territory manager. It
 * then asks the town manager which town claims that territory ID. Non-player senders, and players
 * outside any territory, get an error message instead. Every path returns true, so Bukkit never
 * shows the command's usage text.
 */
package org.bratemex.burlant.commands

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT

class TerritoryCommand(private val plugin: BurlanT) : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage("${ChatColor.RED}This command can only be used by players!")
            return true
        }

        val territoryManager = plugin.territoryManager
        val location = sender.location
        // getTerritory returns null when the location lies in no territory, which the next check
        // handles.
        val territory = territoryManager.getTerritory(location)

        if (territory == null) {
            sender.sendMessage("${ChatColor.RED}You are not in any territory!")
            return true
        }

        // Get town that claims this territory
        val owningTown = plugin.townManager.getTownByTerritory(territory.id)

        sender.sendMessage("${ChatColor.GOLD}=== Territory Information ===")
        sender.sendMessage("${ChatColor.YELLOW}ID: ${ChatColor.WHITE}${territory.id}")
        sender.sendMessage("${ChatColor.YELLOW}Cost: ${ChatColor.WHITE}${territory.cost}")
        
        if (territory.resources.isNotEmpty()) {
            sender.sendMessage("${ChatColor.YELLOW}Resources:")
            territory.resources.forEach { resourceName ->
                val resource = plugin.territoryManager.getResourceConfig(resourceName)
                // Resource names with no config entry are skipped without a message, so the
                // printed list can be shorter than territory.resources.
                if (resource != null) {
                    sender.sendMessage("${ChatColor.WHITE}- ${resource.name} (${resource.amount})")
                }
            }
        } else {
            sender.sendMessage("${ChatColor.YELLOW}Resources: ${ChatColor.WHITE}None")
        }
        
        if (owningTown != null) {
            sender.sendMessage("${ChatColor.YELLOW}Claimed by: ${ChatColor.WHITE}${owningTown.name}")
        } else {
            sender.sendMessage("${ChatColor.YELLOW}Status: ${ChatColor.WHITE}Unclaimed")
        }

        return true
    }
}
