/*
 * Runs town chat for players in a town. With no arguments it toggles the sender's chat mode;
 * otherwise it sends the arguments as one town message. Checks run in order: the config flag, then
 * whether the sender is a player, then town membership looked up by player name.
 */
package org.bratemex.burlant.commands

import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.ChatMode

class TownChatCommand(private val plugin: BurlanT) : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (!plugin.configManager.townChatEnabled) {
            sender.sendMessage("${ChatColor.RED}Town chat is disabled!")
            return true
        }

        if (sender !is Player) {
            sender.sendMessage("${ChatColor.RED}Only players can use this command!")
            return true
        }

        if (plugin.townManager.getTownByMember(sender.name) == null) {
            sender.sendMessage("${ChatColor.RED}You must be in a town to use town chat!")
            return true
        }

        if (args.isEmpty()) {
            // A true result means the mode is now global, so the message shows the state after the
            // toggle.
            val isGlobal = plugin.chatManager.toggleChatMode(sender.name, ChatMode.TOWN)
            if (isGlobal) {
                sender.sendMessage("${ChatColor.WHITE}Chat mode set to GLOBAL")
            } else {
                sender.sendMessage("${ChatColor.AQUA}Chat mode set to TOWN")
            }
        } else {
            // Arguments are joined with single spaces, so ["hi", "all"] becomes "hi all".
            plugin.chatManager.broadcastTownChat(sender, args.joinToString(" "))
        }
        return true
    }
}
