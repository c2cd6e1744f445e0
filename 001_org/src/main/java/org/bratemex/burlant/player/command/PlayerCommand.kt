/*
 * Shows the calling player their stored record: name, playtime, claim power and any town-creation
 * cooldown still running. The record is looked up by the player's UUID. The console and players
 * without a record get only an error line.
 */
package org.bratemex.burlant.player.command

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.utils.ChatUtils

class PlayerCommand(private val plugin: BurlanT) : CommandExecutor {
    
    /**
     * Every path returns true, so Bukkit never prints the command's usage text, not even after an
     * error.
     */
    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage(ChatUtils.error("This command can only be used by players!"))
            return true
        }
        
        // The return inside run leaves onCommand itself, so playerData is never null below.
        val playerData = plugin.playerManager.getPlayerData(sender.uniqueId) ?: run {
            sender.sendMessage(ChatUtils.error("No player data found!"))
            return true
        }
        
        // Playtime is kept in minutes. For example, 125 shows as 2h 5m.
        val hours = playerData.playtimeMinutes / 60
        val minutes = playerData.playtimeMinutes % 60
        
        sender.sendMessage("§6=== §ePlayer Info §6===")
        sender.sendMessage("§6Name: §e${sender.name}")
        sender.sendMessage("§6Playtime: §e${hours}h ${minutes}m")
        // The value is rounded to two decimals, so 3.14159 shows as 3.14. The format uses the
        // default locale, so the decimal mark may be a comma.
        sender.sendMessage("§6Claim Power: §e${String.format("%.2f", playerData.power)}")
        // The cooldown is an epoch-millisecond deadline; the remaining time is shown truncated to
        // hours and minutes, as /town create reports it.
        val cooldownUntil = playerData.townCreationCooldownUntil
        val now = System.currentTimeMillis()
        // A null deadline and a deadline already passed both show None. With 5,430,000 ms left,
        // remainingSeconds is 5430, which shows as 1h 30m.
        if (cooldownUntil != null && now < cooldownUntil) {
            val remainingSeconds = (cooldownUntil - now) / 1000
            sender.sendMessage("§6Town Creation Cooldown: §e${remainingSeconds / 3600}h ${remainingSeconds % 3600 / 60}m")
        } else {
            sender.sendMessage("§6Town Creation Cooldown: §eNone")
        }
        
        return true
    }
}
