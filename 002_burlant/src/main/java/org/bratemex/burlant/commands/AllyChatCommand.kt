/*
 * Handles the ally chat command by running three checks in order: ally chat must be enabled in the
 * config, the sender must be a player, and that player must belong to a town. Any failed check
 * sends a red notice and stops there. With no arguments it toggles the player's chat mode; with
 * arguments it sends them as one ally message. Every path returns true.
 */
package org.bratemex.burlant.commands

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.ChatMode

class AllyChatCommand(private val plugin: BurlanT) : CommandExecutor {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (!plugin.configManager.allyChatEnabled) {
            sender.sendMessage("${ChatColor.RED}Ally chat is disabled!")
            return true
        }

        if (sender !is Player) {
            sender.sendMessage("${ChatColor.RED}Only players can use this command!")
            return true
        }

        val townManager = plugin.townManager
        val town = townManager.getTownByMember(sender.name)
        if (town == null) {
            sender.sendMessage("${ChatColor.RED}You must be in a town to use ally chat!")
            return true
        }

        if (args.isEmpty()) {
            // The toggle goes between ALLY and global, and the reply treats a true result as
            // meaning the player is now in global chat.
            val isGlobal = plugin.chatManager.toggleChatMode(sender.name, ChatMode.ALLY)
            if (isGlobal) {
                sender.sendMessage("${ChatColor.WHITE}Chat mode set to GLOBAL")
            } else {
                sender.sendMessage("${ChatColor.GREEN}Chat mode set to ALLY")
            }
        } else {
            // Arguments are joined with single spaces, so ["hi", "all"] is sent as "hi all".
            val message = args.joinToString(" ")
            plugin.chatManager.broadcastAllyChat(sender, message)
        }

        return true
    }
}
