/*
 * Handles the nation chat command. It checks four things in order: the config switch, that the
 * sender is a player, that the player is in a town, and that the town is in a nation. With no
 * arguments it toggles the sender's chat mode through the chat manager. With arguments it sends
 * them once as a nation message. The town and nation lookups use the player's name and the town's
 * name, not UUIDs.
 */
package org.bratemex.burlant.commands

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.ChatMode

class NationChatCommand(private val plugin: BurlanT) : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // The config switch is checked before the player check, so the console also gets the
        // disabled message when nation chat is off.
        if (!plugin.configManager.nationChatEnabled) {
            sender.sendMessage("${ChatColor.RED}Nation chat is disabled!")
            return true
        }
        
        if (sender !is Player) {
            sender.sendMessage("${ChatColor.RED}Only players can use this command!")
            return true
        }
        
        // Check if player is in a town
        val town = plugin.townManager.getTownByMember(sender.name)
        if (town == null) {
            sender.sendMessage("${ChatColor.RED}You must be in a town to use nation chat!")
            return true
        }
        
        // Check if town has a nation
        val nation = plugin.nationManager.getTownNation(town.name)
        if (nation == null) {
            sender.sendMessage("${ChatColor.RED}Your town must be in a nation to use nation chat!")
            return true
        }
        
        if (args.isEmpty()) {
            // Toggle nation chat mode
            val isGlobal = plugin.chatManager.toggleChatMode(sender.name, ChatMode.NATION)
            if (isGlobal) {
                sender.sendMessage("${ChatColor.WHITE}Chat mode set to GLOBAL")
            } else {
                sender.sendMessage("${ChatColor.GOLD}Chat mode set to NATION")
            }
        } else {
            // Send single message
            val message = args.joinToString(" ")
            plugin.chatManager.broadcastNationChat(sender, message)
        }
        
        return true
    }
}
