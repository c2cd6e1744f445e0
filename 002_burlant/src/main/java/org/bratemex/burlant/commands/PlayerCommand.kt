package org.bratemex.burlant.commands

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.utils.ChatUtils

class PlayerCommand(private val plugin: BurlanT) : CommandExecutor {
    
    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage(ChatUtils.error("This command can only be used by players!"))
            return true
        }
        
        // The run block returns from onCommand, so the lines below always have player data.
        val playerData = plugin.playerManager.getPlayerData(sender.uniqueId) ?: run {
            sender.sendMessage(ChatUtils.error("No player data found!"))
            return true
        }
        
        // playTime is treated as seconds. For example, 3725 shows as 1h 2m 5s.
        val hours = playerData.playTime / 3600
        val minutes = (playerData.playTime % 3600) / 60
        val seconds = playerData.playTime % 60
        
        sender.sendMessage("§6=== §ePlayer Info §6===")
        sender.sendMessage("§6Name: §e${playerData.name}")
        sender.sendMessage("§6Playtime: §e${hours}h ${minutes}m ${seconds}s")
        // The current power is shown against the configured maximum, not a per-player cap.
        sender.sendMessage("§6Claim Power: §e${playerData.power}§6/§e${plugin.configManager.playerMaxPower}")
        
        return true
    }
}
